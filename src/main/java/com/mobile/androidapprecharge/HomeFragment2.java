/*
 * Builds the home screen's service menu: a welcome title with the app name, a scrolling news line
 * whose text and color come from the "MyPrefs" preferences, and a grid of service tiles.
 * menuTitles and menuIcons are parallel arrays handed to ImageTextAdapter. The grid's click
 * listener looks up the tapped tile's title by position and uses it to choose which screen to open
 * and which "rechargetype" extra to send. Tiles with no matching branch show a "Coming soon" toast
 * instead of opening anything.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.aditipaypoint.R;

public class HomeFragment2 extends Fragment {

    SharedPreferences prefs;
    TextView titleView;
    TextView newsView;
    /**
     * Entry i here pairs with menuIcons[i], and both arrays hold 14 entries. The click handler
     * compares these exact strings, so renaming a title means changing its branch as well.
     */
    String menuTitles[] = {"Add Money","Prepaid", "DTH","Postpaid", "Data Card", "DTH Connection", "Electricity", "Landline",
            "Gas", "Insurance", "Pan Card", "Bus", "JIO Phone Booking", "Send Money"};
    /**
     * Must keep the same length and order as menuTitles; for example, index 0 pairs "Add Money"
     * with the upi drawable and index 13 pairs "Send Money" with dmr.
     */
    int menuIcons[] = {R.drawable.upi,R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.datacard, R.drawable.dthconn,
            R.drawable.electricity, R.drawable.landline2, R.drawable.gas, R.drawable.insurance, R.drawable.pancard, R.drawable.bus,
            R.drawable.jio, R.drawable.dmr};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText("Welcome to " + getString(R.string.app_name));
        // "MyPrefs" is the same preferences file PaymentFragment reads for its login values.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        newsView = view.findViewById(R.id.tvNews);
        // The stored "color" value goes to Color.parseColor, which accepts forms such as "#RRGGBB"
        // or "#AARRGGBB", while "news" supplies the text.
        newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
        newsView.setText(prefs.getString("news", null));
        // Selecting the view is what lets a TextView with marquee ellipsizing scroll its text.
        newsView.setSelected(true);
        final ImageTextAdapter menuAdapter = new ImageTextAdapter(getActivity(), menuTitles, menuIcons);
        GridView gridView = view.findViewById(R.id.grid_view_image_text);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // intent stays null only on the else path, and that path returns before
                // startActivityForResult is reached.
                Intent intent = null;
                // The choice is made by title, not by raw position. For example, position 1
                // resolves to "Prepaid" and opens SelectOperator with rechargetype "Mobile", while
                // position 2 resolves to "DTH" and sends "DTH".
                if (menuTitles[i].equals("Prepaid")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Mobile");
                } else if (menuTitles[i].equals("DTH")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "DTH");
                } else if (menuTitles[i].equals("Add Money")) {
                    intent = new Intent(getActivity(), Addmoney.class);
                    intent.putExtra("rechargetype", "Add Money");
                } else if (menuTitles[i].equals("Data Card")) {
                    // Most bill types share the SelectOperator screen; only the rechargetype extra
                    // tells that screen which category it is serving.
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Data Card");
                } else if (menuTitles[i].equals("Postpaid")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Postpaid");
                } else if (menuTitles[i].equals("Electricity")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Electricity");
                } else if (menuTitles[i].equals("Gas")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Gas");
                } else if (menuTitles[i].equals("Insurance")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Insurance");
                } else if (menuTitles[i].equals("DTH Connection")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "DTH Connection");
                } else if (menuTitles[i].equals("Send Money")) {
                    intent = new Intent(getActivity(), SendMoney.class);
                    intent.putExtra("rechargetype", "Insurance");
                } else if (menuTitles[i].equals("Landline")) {
                    intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Landline");
                } else if (menuTitles[i].equals("JIO Phone Booking")) {
                    intent = new Intent(getActivity(), JioPhoneBooking.class);
                    intent.putExtra("rechargetype", "JIO Phone Booking");
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                // Every screen opened from this grid uses request code 2000, so all their results
                // return to this fragment under that single code.
                startActivityForResult(intent, 2000);
            }
        });
        return view;
    }


}
