/*
 * Recharge form for the type named by the rechargetype extra, which is also the title. onCreate
 * loads the operators for that type, fills the spinner with their names and keeps their ids in
 * operatorIds at matching positions. recharge checks number and amount, then the chosen operator,
 * and sends that operator's id. On success it stores the new balances, clears the fields and shows
 * the message.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mobile.aditipaypoint.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectOperator extends FormActivity {
    Spinner operatorSpinner;
    String type;
    /**
     * Index i holds the id for the spinner's i-th name.
     */
    final List<String> operatorIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("rechargetype");
        setUp(R.layout.activity_select_operator, type);
        operatorSpinner = findViewById(R.id.spOperator);
        layouts = new CustomTextInputLayout[] {findViewById(R.id.tilNumber), findViewById(R.id.tilAmount)};
        findViewById(R.id.bttnRecharge).setOnClickListener(v -> recharge());
        call("getoperators.aspx", credentials() + "&rechargetype=" + encode(type), data -> {
            List<String> names = new ArrayList<>();
            // Each Recharge element below data gives one operator; getXmlValue searches only
            // inside that element.
            NodeList operators = data.getElementsByTagName("Recharge");
            for (int i = 0; i < operators.getLength(); i++) {
                operatorIds.add(getXmlValue("Id", (Element) operators.item(i)));
                names.add(getXmlValue("Name", (Element) operators.item(i)));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            operatorSpinner.setAdapter(adapter);
        });
    }

    void recharge() {
        int operator = operatorSpinner.getSelectedItemPosition();
        String[] fields = texts("please enter number", "please enter amount");
        if (fields == null) {
            return;
        }
        // The position is -1 when the spinner has no items, e.g. before the operator list arrives
        // or when it came back empty.
        if (operator < 0) {
            showMessageDialog("please select operator");
            return;
        }
        call("recharge.aspx", credentials() + "&rechargetype=" + encode(type) + "&operator="
                + encode(operatorIds.get(operator)) + "&number=" + encode(fields[0]) + "&amount=" + encode(fields[1]), data -> {
            saveBalances(data);
            clear();
            showMessageDialog(getXmlValue("message", data));
        });
    }
}
