/*
 * Lets a user report a payment made into one of the listed bank accounts. onCreateView wires the
 * form and calls loadBanks, whose reply goes through parseBanks to fill bankNames and bankOptions,
 * two parallel lists that the bank spinner's listener indexes into. Submitting validates the form,
 * builds the updatepayment.aspx URL on a new thread and passes it to submitPayment. The reply is
 * stored in responseBody and message 0 is posted to messageHandler, which parses the XML, shows
 * the message and resets the form on success. Both requests read the login from "MyPrefs" under
 * "Username" and "Password".
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.aditipaypoint.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentFragment extends Fragment {

    private ProgressBar progressBar;
    /**
     * Shown when a submit starts; closed in messageHandler or in the submit request's onError.
     */
    LoadingDialog loadingDialog;
    SharedPreferences preferences;
    /**
     * Labels shown by the bank spinner. Index i here and in bankOptions describe the same bank,
     * and index 0 is the " - Select Bank - " placeholder.
     */
    ArrayList<String> bankNames;
    /**
     * Id source for the bank spinner, filled in the same order as bankNames so a spinner position
     * maps straight to an entry here.
     */
    ArrayList<BankOption> bankOptions;
    LinearLayout bankDetailsLayout;
    ImageView paymentModePicker;
    ImageView bankPicker;
    EditText amountField;
    EditText remarksField;
    EditText referenceField;

    Button submitButton;
    RadioButton mainBalanceRadio;
    View rootView;
    private CustomTextInputLayout amountLayout;
    private CustomTextInputLayout referenceLayout;
    private CustomTextInputLayout paymentModeLayout;
    private CustomTextInputLayout bankLayout;
    Spinner paymentModeSpinner;
    Spinner bankSpinner;
    /**
     * Id of the selected bank, written by the bank spinner's listener. It stays "" until that
     * listener first runs and becomes "0" when the placeholder is selected.
     */
    String bankId = "";
    /**
     * Text of the selected payment mode, sent as the "mode" parameter.
     */
    String paymentMode = "";
    /**
     * Carries the raw reply from the HTTP callback to messageHandler. It is written before message
     * 0 is posted, so the handler always reads the newest reply.
     */
    String responseBody = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        paymentModeSpinner = rootView.findViewById(R.id.spPaymentMode);
        bankSpinner = rootView.findViewById(R.id.spBanks);
        amountField = rootView.findViewById(R.id.etAmount);
        remarksField = rootView.findViewById(R.id.etRemarks);
        paymentModePicker = rootView.findViewById(R.id.imgErrow);
        bankPicker = rootView.findViewById(R.id.imgpack);
        bankDetailsLayout = rootView.findViewById(R.id.lin);
        referenceField = rootView.findViewById(R.id.etReference);
        amountLayout = rootView.findViewById(R.id.CustomTextInputLayout);
        referenceLayout = rootView.findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout remarksLayout = rootView.findViewById(R.id.CustomTextInputLayout3);
        paymentModeLayout = rootView.findViewById(R.id.CustomTextInputLayout4);
        bankLayout = rootView.findViewById(R.id.CustomTextInputLayout5);
        mainBalanceRadio = rootView.findViewById(R.id.rbMain);
        RadioButton dmrRadio = rootView.findViewById(R.id.rbDMR);
        submitButton = rootView.findViewById(R.id.bttnAdd);
        // Position 0 is a placeholder. The submit check rejects it by position, so it must stay
        // first.
        final String[] paymentModes = new String[]{" - Select PaymentMode - ", "Cash", "Cheque", "D. D", "Exchange", "IMPS", "NEFT", "Online", "Pay Order", "RTGS"};
        ArrayAdapter<String> paymentModesAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, paymentModes);
        paymentModesAdapter.setDropDownViewResource(R.layout.simple_dialog);
        paymentModeSpinner.setAdapter(paymentModesAdapter);
        // Tapping the image beside the bank field opens the bank spinner's dropdown.
        bankPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankSpinner.performClick();
            }
        });


        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // On every edit any amount error is cleared and the error area is hidden, so the
                // message set by the submit check disappears as soon as the user types.
                amountLayout.setError("Please enter amount ");
                amountLayout.setError(null);
                amountLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        referenceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Works the same way as the amount watcher, clearing the reference error on each
                // edit.
                referenceLayout.setError("Please enter reference no ");
                referenceLayout.setError(null);
                referenceLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });



        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // bankOptions is filled before the bank adapter is set, so it exists whenever this
                // listener runs. For example, position 0 gives the placeholder id "0" and position
                // 2 gives the Id of the second <Recharge> element.
                bankId = bankOptions.get(position).getId();
                bankLayout.setErrorEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        paymentModePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentModeSpinner.performClick();
                bankLayout.setErrorEnabled(false);
            }
        });


        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Usertype: "+parent.getItemAtPosition(position).toString());
                // When the placeholder is chosen this holds its label, but the submit check stops
                // it from being sent.
                paymentMode = parent.getItemAtPosition(position).toString();
                paymentModeLayout.setErrorEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called after the listeners are attached; the bank spinner stays empty until the reply
        // arrives.
        loadBanks();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and the first failure stops the submit, so only one
                // error is shown per tap. Position 0 in either spinner means its placeholder is
                // still selected.
                if (paymentModeSpinner.getSelectedItemPosition() == 0) {
                    paymentModeSpinner.requestFocus();
                    paymentModeLayout.setError("Please select payment mode");
                } else if (bankSpinner.getSelectedItemPosition() == 0) {
                    bankSpinner.requestFocus();
                    bankLayout.setError("Please select bank");
                } else if (amountField.getText().toString().equals("")) {
                    amountField.requestFocus();
                    amountLayout.setError("Please enter amount");
                } else if (referenceField.getText().toString().equals("")) {
                    referenceField.requestFocus();
                    referenceLayout.setError("Please enter reference no");
                }else {
                    // The dialog opens before the worker thread starts and stays up until
                    // messageHandler or onError closes it.
                    loadingDialog = LoadingDialog.getInstance();
                    loadingDialog.show(getActivity(), getString(R.string.app_name), false);
                    // Building the URL and starting the request run off the UI thread; any
                    // exception thrown here is only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // balancetype is "Main" when the main radio is checked and "DMR"
                                // otherwise, and android=1 is fixed. For example, choosing Cheque
                                // with amount 500 produces
                                // "...&mode=Cheque&balancetype=Main&android=1&amount=500&refno=...".
                                String url = ApiConfig.baseUrl + "updatepayment.aspx?UserName=" + URLEncoder.encode(preferences.getString("Username", null), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(preferences.getString("Password", null), "UTF-8") + "&bankid=" + bankId + "&mode=" +
                                        URLEncoder.encode(paymentMode, "UTF-8") + "&balancetype=" + (mainBalanceRadio.isChecked() ? "Main" : "DMR")
                                        + "&android=1&amount=" + amountField.getText().toString() + "&refno=" +
                                        URLEncoder.encode(referenceField.getText().toString(), "UTF-8") + "&message=" +
                                        URLEncoder.encode(remarksField.getText().toString(),"UTF-8");
                               submitPayment(url);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        });
        paymentModeSpinner.setFocusable(true);
        return rootView;
    }

    // Parses the payment response and shows the result on the main thread
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; any other value is ignored.
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    try {
                        System.out.println("OUTPUT:........" + responseBody);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // The reply is turned into bytes using the platform default charset. If
                        // parsing fails, the exception's message is shown in the dialog instead.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first <data> element is read. If the reply has none, nothing is
                        // shown after the loading dialog closes.
                        NodeList nodesList = doc.getElementsByTagName("data");
                        if (nodesList.getLength() > 0) {
                            Element responseNode = (Element) nodesList.item(0);
                            String status = getXmlValue("status", responseNode);
                            String message = getXmlValue("message", responseNode);
                            // The comparison is exact and case-sensitive. Either way the server's
                            // message is shown, and only on "Success" is the form put back to its
                            // starting state: text fields emptied, Main balance checked and both
                            // spinners on their placeholders.
                            if (status.equals("Success")) {
                                showMessageDialog(message);
                                amountField.setText("");
                                remarksField.setText("");
                                referenceField.setText("");
                                mainBalanceRadio.setChecked(true);
                                paymentModeSpinner.setSelection(0);
                                bankSpinner.setSelection(0);
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };





    /**
     * Sends the request through HttpTask. onResponse stores the body and posts message 0, so
     * parsing and UI changes happen in messageHandler. If creating or starting the task throws,
     * the exception message goes into responseBody and takes the same path, where the handler
     * tries to parse it like a normal reply.
     */
    private void submitPayment(final String url) {
        try {
            HttpTask ht = new HttpTask(getActivity(), url, new FetchListener() {
                @Override

                public void onResponse(String output) {
                 responseBody = output;
                    messageHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // Failures skip messageHandler: the loading dialog is closed and the
                    // UNREACHABLE text is shown here directly.
                    loadingDialog.dismiss();
                    showMessageDialog(UNREACHABLE);
                }

            });
            ht.execute();
        } catch (Exception e) {
           responseBody = e.getMessage();
            messageHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Returns the text of the first child of the first <key> element under node, or "" when that
     * element has no child. For example, <Id>7</Id> gives "7" and an empty <Id/> gives "". The key
     * element must exist under node, because item(0) is dereferenced without a check.
     */
    private static String getXmlValue(String key, Element node) {
        String output = "";
        NodeList nodes = node.getElementsByTagName(key).item(0).getChildNodes();
        if (nodes.item(0) != null)
            output = nodes.item(0).getNodeValue();
        return output;
    }

    /**
     * Asks getbanks.aspx for the bank list, sending the stored login and ApiConfig.domain. The
     * progress bar is shown once the task starts, and both callbacks hide it again.
     */
    private void loadBanks() {
        try {
            String url = ApiConfig.baseUrl + "getbanks.aspx?UserName=" + URLEncoder.encode(preferences.getString("Username", null), "UTF-8") + "&Password=" +
                    URLEncoder.encode(preferences.getString("Password", null), "UTF-8") + "&domain=" + ApiConfig.domain;
            progressBar = rootView.findViewById(R.id.progressBar);
            HttpTask ht = new HttpTask(getActivity(), url, new FetchListener() {
                @Override
                public void onResponse(String output) {
                    // parseBanks replaces bankNames and bankOptions, so it must finish before the
                    // adapter below is built from bankNames.
                    parseBanks(output);
                    bankDetailsLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> banksAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, bankNames);
                    banksAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    bankSpinner.setAdapter(banksAdapter);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    showMessageDialog(UNREACHABLE);
                }

            });
            ht.execute();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds both lists from scratch on every call, so reloading never duplicates entries, and
     * it always puts the placeholder with id "0" first. If the reply has no <Recharge> elements a
     * "No record(s) found" toast appears; if parsing fails partway, the entries added before the
     * failure remain.
     */
    private void parseBanks(String output) {
        try {
            System.out.println(output);
            bankOptions = new ArrayList<>();
            bankNames = new ArrayList<>();
            BankOption option = new BankOption();
            option.setName(" - Select Bank - ");
            option.setId("0");
            bankOptions.add(option);
            bankNames.add(" - Select Bank - ");
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(output.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodesList = doc.getElementsByTagName("Recharge");
                if (nodesList.getLength() > 0) {
                    for (int i = 0; i < nodesList.getLength(); i++) {
                        Node childNode = nodesList.item(i);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element responseNode = (Element) childNode;
                            BankOption banksVO = new BankOption();
                            String bankName = getXmlValue("Bank", responseNode);
                            String accountNo = getXmlValue("AccountNo", responseNode);
                            String bankId = getXmlValue("Id", responseNode);
                            // The label joins bank name and account number with one space, so Bank
                            // "ABC" with AccountNo "123" becomes "ABC 123".
                            banksVO.setName(bankName + " " + accountNo);
                            banksVO.setId(bankId);
                            bankOptions.add(banksVO);
                            bankNames.add(bankName + " " + accountNo);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Inflates my_dialog, puts the message in its text view and makes the OK button close the
     * dialog. viewGroup only supplies layout parameters, since the view is not attached to it.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        // Set the Text to TextView
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);
        Button buttonOK = dialogView.findViewById(R.id.buttonOk);

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Set the click listener to Button widget of dialog view
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


}
