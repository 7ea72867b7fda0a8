/*
 * Credits or debits a user's main or DMR balance through the server and shows the caller's two
 * balances. onCreate binds the form, prefills the number from the "creditid" extra, shows the
 * stored balances and wires the listeners. The add button validates the form, shows a loading
 * dialog and builds the request URL on a new thread. sendRequest stores the reply in the response
 * field and posts message 0 to handler. On the main thread, handler dismisses the dialog, parses
 * the XML, saves the new balances to preferences and redraws them. Editing any field clears that
 * field's error.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.aditipaypoint.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreditBalance extends AppCompatActivity {
    RadioButton mainRadio, creditRadio;
    RadioGroup typeGroup;
    EditText numberField, remarksField, amountField;
    TextView mainBalanceView, dmrBalanceView;
    /**
     * Created on each submit in the click handler. Both handler and onError dismiss it, so they
     * depend on a submit having run first.
     */
    LoadingDialog progressDialog;
    Intent intent;
    Button addButton;
    SharedPreferences prefs;
    private static String getElementText(String key, Element element) {
        String value = "";
        NodeList propertyResponseNodes =  element.getElementsByTagName(key).item(0).getChildNodes();
        if (propertyResponseNodes.item(0) != null) {
            value = propertyResponseNodes.item(0).getNodeValue();
        }
        return value;
    }

    private CustomTextInputLayout numberLayout, amountLayout, remarksLayout;
    String creditId = null;
    /**
     * Hands the reply from the network callback to handler. It is written just before
     * sendEmptyMessage(0), so handleMessage reads the matching reply.
     */
    String response = "";
    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it is bound to the main looper and handleMessage may touch views and dialogs. Any
     * message code other than 0 is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                // Dismissed before parsing so that every outcome, a parse error included, ends the
                // loading state.
                progressDialog.dismiss();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Element element = (Element) nodeList.item(0);
                        String status = getElementText("status", element);
                        String message = getElementText("message", element);
                        if (status.equals("Success")){
                            String balance = getElementText("balance", element);
                            String balance2 = getElementText("balance2", element);
                            // commit writes synchronously, so the getString reads just below see
                            // the new values. onCreate reads the same keys, so the balances are
                            // shown again the next time the screen opens.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Balance", balance);
                            editor.putString("Balance2", balance2);
                            editor.commit();
                            // If a key is missing, string concatenation shows the text null after
                            // the rupee sign.
                            mainBalanceView.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>₹ " + prefs.getString("Balance", null) + "</font>"));
                            dmrBalanceView.setText(Html.fromHtml("<b>DMR</b><br/><font color='#00abea'>₹ " + prefs.getString("Balance2", null) + "</font>"));
                            showMessageDialog(message);
                            // Setting empty text fires the TextWatchers, which clear each field's
                            // error. The setErrorEnabled(false) calls below also hide any
                            // remaining error area.
                            numberField.setText("");
                            amountField.setText("");
                            remarksField.setText("");
                            numberLayout.setErrorEnabled(false);
                            amountLayout.setErrorEnabled(false);
                            remarksLayout.setErrorEnabled(false);
                        } else {
                            showMessageDialog(message);
                        }


                    }
                } catch (Exception e) {
                    // Any parse failure lands here, including the exception text stored by
                    // sendRequest's catch, and the dialog shows the exception's message.
                    showMessageDialog(e.getMessage());
                }
            }
        }
    };
    /**
     * Called from the worker thread started in the click handler.
     */
    private void sendRequest(String apiUrl) {
        try {
            HttpTask httpTask = new HttpTask(CreditBalance.this, apiUrl, new FetchListener() {
                @Override
                public void onResponse(String result) {
                    response = result;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    progressDialog.dismiss();
                    showMessageDialog(UNREACHABLE);
                }
            });
            httpTask.execute();
        } catch (Exception e) {
            // If creating or starting the task throws, its message goes through the same handler
            // path. That text is parsed like a reply, so unless it is XML with a data element it
            // ends in handleMessage's catch.
            response = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Builds a one-button dialog from R.layout.my_dialog. The view is inflated against the content
     * root only for layout parameters and is not attached, because the dialog takes it as its own
     * view.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(CreditBalance.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder(CreditBalance.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(view -> alertDialog.dismiss());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_balance);
        overridePendingTransition ( R.anim.right_move , R.anim.move_left );
        setTitle("Credit & Debit Balance");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mainBalanceView = findViewById(R.id.tvMain);
        dmrBalanceView = findViewById(R.id.tvDMR);
        numberField = findViewById(R.id.etNumber);
        remarksField = findViewById(R.id.etRemarks);
        amountField = findViewById(R.id.etAmount);
        creditRadio = findViewById(R.id.rbCredit);
        RadioButton debit = findViewById(R.id.rbDebit);
        mainRadio = findViewById(R.id.rbMain);
        RadioButton dmr = findViewById(R.id.rbDMR);
        typeGroup = findViewById(R.id.rgType);
        RadioGroup balanceGroup = findViewById(R.id.rgBalance);
        numberLayout =  findViewById(R.id.CustomTextInputLayout);
        amountLayout =  findViewById(R.id.CustomTextInputLayout2);
        remarksLayout =  findViewById(R.id.CustomTextInputLayout3);
        addButton = findViewById(R.id.bttnAdd);
        intent = getIntent();
        // When the caller passes "creditid", the number field is prefilled with it. Without the
        // extra the field starts empty.
        creditId = intent.getStringExtra("creditid");
        if (creditId != null) {
             numberField.setText(creditId);
        }
        // Shows the balances cached in preferences until a successful transfer replaces them.
        mainBalanceView.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>₹ " + prefs.getString("Balance", null) + "</font>"));
        dmrBalanceView.setText(Html.fromHtml("<b>DMR</b><br/><font color='#00abea'>₹ " + prefs.getString("Balance2", null) + "</font>"));


        // This only relabels the button. The transaction type is read from creditRadio at submit
        // time, not from here.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {

            // find which radio button is selected
            RadioButton rb = findViewById(checkedId);
               // The check goes by the button's text. For example, tapping Debit labels the button
               // "DEBIT BALANCE", and a button with any other text leaves the label as it was.
               if (rb.getText().equals("Credit")) {
                   addButton.setText("CREDIT BALANCE");
               } else {
                   if (rb.getText().equals("Debit")){
                       addButton.setText("DEBIT BALANCE");
                   } else
                   {
                       return;
                   }
               }
          }
            });
        // Add TextWatcher to each TextInputEditText
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called before the text changes.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called during the text change.
                // Clear errors and error state in the associated CustomTextInputLayout
                numberLayout.setError(null);
                // Because this runs on every keystroke, an error set by the submit check
                // disappears as soon as the user edits this field.
                numberLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This method is called after the text changes.
            }
        });
        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called before the text changes.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called during the text change.
                // Clear errors and error state in the associated CustomTextInputLayout
                amountLayout.setError(null);
                // The amount error clears on any edit, in the same way as the number field.
                amountLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This method is called after the text changes.
            }
        });
        remarksField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called before the text changes.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called during the text change.
                // Clear errors and error state in the associated CustomTextInputLayout
                remarksLayout.setError(null);
                // The remarks error clears on any edit, in the same way as the number field.
                remarksLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This method is called after the text changes.
            }
        });



        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Enable the CustomTextInputLayout
                numberLayout.setEnabled(true);
                amountLayout.setEnabled(true);
                remarksLayout.setEnabled(true);

                // Checks run in the order number, amount, remarks, and the first failure focuses
                // that field and stops. For example, "98765" (5 characters) fails here whatever
                // the other fields hold. Only length is checked, so any 10 characters pass, while
                // amount and remarks only need to be non-empty.
                if (numberField.getText().toString().length() != 10) {
                    numberField.requestFocus();
                    // Setting an error message also turns errors on, which applies
                    // CustomTextInputLayout's right-aligned error layout.
                    numberLayout.setError("please enter number");
                    return;
                }


                else if (amountField.getText().toString().equals("")) {
                    amountField.requestFocus();
                    amountLayout.setError("please enter amount");
                    return;
                }
                else if (remarksField.getText().toString().equals("")) {
                    remarksField.requestFocus();
                    remarksLayout.setError("please enter remarks");
                    return;
                }


                // The dialog is shown before the worker starts and is dismissed only in handler or
                // onError.
                progressDialog = LoadingDialog.getInstance();
                progressDialog.show(CreditBalance.this,getString(R.string.app_name), false);
                // The worker reads the form views, builds the URL and calls sendRequest, so the
                // task is started from this thread, not the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                           String apiUrl = "";
                            // mainRadio selects CreditTransfer.aspx, otherwise
                            // CreditTransfer2.aspx. creditRadio selects TransType C, otherwise D.
                            // The number field is sent both as CreditUser and as Username1. For
                            // example, Main with Debit gives CreditTransfer.aspx with TransType=D.
                            if (mainRadio.isChecked()) {
                                apiUrl = ApiConfig.baseUrl+"CreditTransfer.aspx?UserName=" +
                                        URLEncoder.encode(prefs.getString("Username", null), "UTF-8")+"&Password="+
                                        URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+"&TransType="+
                                        (creditRadio.isChecked() ? "C" : "D") + "&CreditUser=" +
                                        URLEncoder.encode(numberField.getText().toString(), "UTF-8")+"&Amount="+ URLEncoder.encode(amountField.getText().toString(), "UTF-8") +
                                        "&Remarks="+URLEncoder.encode(remarksField.getText().toString(), "UTF-8") +"&Username1="+
                                        URLEncoder.encode(numberField.getText().toString(), "UTF-8");

                            } else {
                                apiUrl = ApiConfig.baseUrl+"CreditTransfer2.aspx?UserName=" +
                                        URLEncoder.encode(prefs.getString("Username", null), "UTF-8")+"&Password="+
                                        URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+"&TransType="+
                                        (creditRadio.isChecked() ? "C" : "D") + "&CreditUser=" +
                                        URLEncoder.encode(numberField.getText().toString(), "UTF-8")+"&Amount="+ URLEncoder.encode(amountField.getText().toString(), "UTF-8") +
                                        "&Remarks="+URLEncoder.encode(remarksField.getText().toString(), "UTF-8") +"&Username1="+
                                        URLEncoder.encode(numberField.getText().toString(), "UTF-8");
                            }
                            sendRequest(apiUrl);

                        } catch (Exception e) {
                            // If encoding throws, for example because a saved credential is null,
                            // the stack trace is printed and sendRequest is never called.
                            e.printStackTrace();
                        }


                    }
                }).start();
            }
        });






    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the action bar offers only the Up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
