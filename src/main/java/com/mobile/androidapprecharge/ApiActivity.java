/*
 * Base for the screens that talk to the web API. setUp inflates the layout when one is given, sets
 * the title, transition and up button, and loads the MyPrefs preferences. It must run before
 * credentials() or saveBalances, which use prefs. call shows the shared loading dialog, fetches
 * baseUrl plus page and query through HttpTask, and parses the XML answer. Its data element then
 * goes either to the Answer callback or to a message dialog, and failed fetches or unparsable
 * answers also end in that dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.aditipaypoint.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// What the form screens share: their set-up with the up button, the web API call and the my_dialog message
public abstract class ApiActivity extends AppCompatActivity {
    SharedPreferences prefs;
    LoadingDialog loadingDialog;

    /**
     * Receives the data element of an answer whose status is Success; it runs on the main thread
     * because HttpTask posts its result there.
     */
    interface Answer {
        void onSuccess(Element data);
    }

    protected void setUp(int layout, String title) {
        setContentView(layout);
        setUp(title);
    }

    // a screen whose content a fragment fills
    protected void setUp(String title) {
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(title);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Null becomes an empty value, e.g. a missing Username pref sends "UserName=". Java always
     * supports UTF-8, so the catch is not expected to run.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // the signed-in user's name and password, which every call sends
    String credentials() {
        return "UserName=" + encode(prefs.getString("Username", null)) + "&Password=" + encode(prefs.getString("Password", null));
    }

    /**
     * Returns the text of the first element named tag anywhere below element; an empty element
     * such as <message/> has no child node and gives "".
     */
    static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return nodes.item(0) != null ? nodes.item(0).getNodeValue() : "";
    }

    // Calls page?query on the web API; a Success answer goes to the callback, any other shows its message
    void call(String page, String query, Answer answer) {
        // One dialog is shared by the whole app; show closes any dialog still open before opening
        // this one.
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.show(this, getString(R.string.app_name), false);
        new HttpTask(this, ApiConfig.baseUrl + page + "?" + query, new FetchListener() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                try {
                    // The answer must be XML with a data element whose status and message children
                    // decide the branch; a parse failure or a missing data element throws into the
                    // catch below.
                    Element data = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(response.getBytes("UTF-8"))))
                            .getElementsByTagName("data").item(0);
                    if (getXmlValue("status", data).equals("Success")) {
                        answer.onSuccess(data);
                    } else {
                        showMessageDialog(getXmlValue("message", data));
                    }
                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
                // Any fetch failure, including timeouts and HTTP error statuses, lands here.
                showMessageDialog(UNREACHABLE);
            }
        }).execute();
    }

    /**
     * Stores the balance and balance2 values of a successful answer; commit writes at once, so
     * other screens reading MyPrefs see them.
     */
    void saveBalances(Element data) {
        prefs.edit().putString("Balance", getXmlValue("balance", data))
                .putString("Balance2", getXmlValue("balance2", data)).commit();
    }

    void showMessageDialog(String message) {
        // The content view only supplies layout params; attachToRoot false keeps the dialog view
        // out of it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        buttonOk.setOnClickListener(view -> alertDialog.dismiss());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
