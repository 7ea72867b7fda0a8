/*
 * Builds the home tab from three parts: a welcome title, a line of recharge counts read from
 * MyPrefs, and a two-tile grid whose tap starts the payment or credit/debit screen.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.aditipaypoint.R;

// Home tab: the recharge counts saved at sign-in and the payment request / credit-debit tiles
public class HomeFragment extends Fragment {

    /**
     * Titles and icons are parallel arrays; index 0 opens PaymentActivity and index 1 opens
     * CreditBalance.
     */
    String menuTitles[] = {"Payment Request", "Credit / Debit Balance"};
    int menuIcons[] = {R.drawable.upi, R.drawable.dmr};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        // Uses the same prefs file as ApiActivity; a count that was never stored shows as 0.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Welcome to " + getString(R.string.app_name));
        ((TextView) view.findViewById(R.id.tvNews)).setText("Success: " + prefs.getString("success", "0") + "  Pending: " + prefs.getString("pending", "0")
                + "  Failed: " + prefs.getString("fail", "0") + "  Refund: " + prefs.getString("refund", "0"));
        GridView gridView = view.findViewById(R.id.grid_view_image_text);
        gridView.setAdapter(new ImageTextAdapter(getActivity(), menuTitles, menuIcons));
        // i is the tapped position; any position other than 0 opens CreditBalance, so added tiles
        // need this test changed.
        gridView.setOnItemClickListener((adapterView, v, i, l) ->
                startActivity(new Intent(getActivity(), i == 0 ? PaymentActivity.class : CreditBalance.class)));
        return view;
    }
}
