/*
 * Lists the stored announcements, with title and message in the two lines of a stock list item,
 * through a cursor from getAllRecords.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.mobile.aditipaypoint.R;

// The announcements kept on the phone, newest first
public class NotificationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ListView list = view.findViewById(R.id.lvNotifications);
        // With no rows, the list hides and tvEmpty shows.
        list.setEmptyView(view.findViewById(R.id.tvEmpty));
        // Flag 0 means the adapter does not requery, so the list shows the rows present when the
        // view was made.
        list.setAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
                new LocalDbHelper(getActivity()).getAllRecords(), new String[]{"Title", "Message"},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        return view;
    }
}
