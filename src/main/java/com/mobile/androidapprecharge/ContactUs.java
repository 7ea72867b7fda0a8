/*
 * Shows the app's contact details (contact number, hours, emails, address) fetched from the server
 * when the screen opens. onCreate binds the views and loads stored credentials, then calls
 * fetchSettings to send the settings request. Its callback runs parseResponse, which copies the
 * XML fields into the shared cc, hours, emails, address and status fields; only after that are
 * those fields written to the views. A non-Success reply gets a dialog and a toast, a network
 * failure gets a dialog, and in each case the progress bar is hidden.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class ContactUs extends AppCompatActivity {
    TextView ccView, hoursView, emailView, addressView, welcomeView;
    /**
     * These start empty so the status check after parsing never meets null, even when parsing
     * fails before status is set. Across calls they keep whatever the last parse stored.
     */
    String cc = "", hours = "", emails = "", address = "" , status = "";
    SharedPreferences prefs;
    /**
     * Returns the value of the first child node of the first element named key under element, or
     * an empty string when that element has no children; for example <CC/> gives "". If no element
     * named key exists, item(0) is null and the call throws, and the caller's catch absorbs it.
     */
    private static String getElementText(String key, Element element) {
        String value = "";
        NodeList propertyResponseNodes =  element.getElementsByTagName(key).item(0).getChildNodes();
        if (propertyResponseNodes.item(0) != null) {
            value = propertyResponseNodes.item(0).getNodeValue();
        }
        return value;
    }
    private ProgressBar progressBar;
    private void fetchSettings() {
        try {
            // Credentials come from the "MyPrefs" preferences. If either is absent,
            // URLEncoder.encode throws on null and the outer catch prints it, so no request is
            // sent and the progress bar is never shown.
            String apiUrl = ApiConfig.baseUrl+"getappsettings.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+"&domain="+ApiConfig.domain;
            // Assigned before execute, so both callbacks can hide the bar.
            progressBar =findViewById(R.id.progressBar);
            HttpTask httpTask = new HttpTask(ContactUs.this, apiUrl, new FetchListener() {
                @Override
                public void onResponse(String result) {
                    // This must run before the status check, because the check reads the status
                    // field that parseResponse sets. A failed parse leaves status at its earlier
                    // value.
                    parseResponse(result);
                    if (status.equals("Success")){
                        ccView.setText(cc );
                        emailView.setText(emails);
                        addressView.setText( address);
                        hoursView.setText(hours );
                        welcomeView.setText("Welcome to " + getString(R.string.app_name) + " moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simple email us on "+emails);
                    } else {
                       // For a non-Success status, parseResponse has already opened a dialog with
                       // the server's message. This toast adds the whole raw reply text on top.
                       Toast.makeText(ContactUs.this, result, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    // On a network failure the bar is hidden first, then the UNREACHABLE text is
                    // shown in the same dialog used for server errors.
                    showMessageDialog(UNREACHABLE);
                }
            });
            httpTask.execute();
            // The bar is made visible after the task is started, and each callback hides it again.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void parseResponse(String xmlResponse) {
        try {
            System.out.println(xmlResponse);
            String message = null;
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(xmlResponse.getBytes()));
                Document doc = db.parse(is);
                // Merges adjacent text nodes so that getElementText's first-child read returns the
                // whole value rather than a fragment.
                doc.getDocumentElement().normalize();
                // Only the first <data> element is read. A reply without one leaves every field
                // unchanged.
                NodeList nodeList = doc.getElementsByTagName("data");
                if (nodeList.getLength() > 0) {
                    Element element = (Element) nodeList.item(0);
                    status = getElementText("status", element);
                    message = getElementText("message", element);
                    if (status.equals("Success")){
                        cc = getElementText("CC", element);
                        hours = getElementText("Hrs", element);
                        emails = getElementText("Emails", element);
                        address = getElementText("Address", element);

                    } else {
                        // On a non-Success status the display fields keep their earlier values and
                        // only the message is shown.
                        showMessageDialog(message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a one-button dialog from R.layout.my_dialog. The view is inflated against the content
     * root only for layout parameters and is not attached (false), because the dialog takes it as
     * its own view.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ContactUs.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder( ContactUs.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(view -> alertDialog.dismiss());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        overridePendingTransition ( R.anim.right_move , R.anim.move_left );
        ccView = findViewById(R.id.tvCC);
        hoursView = findViewById(R.id.tvHrs);
        emailView = findViewById(R.id.tvEmail);
        addressView = findViewById(R.id.tvAddress);
        welcomeView = findViewById(R.id.tvWelcome);
        setTitle("Contact Us");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Called last so that the views and prefs are bound before any callback uses them.
        fetchSettings();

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
