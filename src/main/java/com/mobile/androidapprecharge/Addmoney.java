package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import com.mobile.aditipaypoint.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Addmoney extends AppCompatActivity {
    TextView adminText,validateText;
    AlertDialog balanceDialog;
    EditText amountInput;
    RecyclerView appRecycler;
    RadioGroup balanceGroup;
    RadioButton mainRadio;
    /**
     * Key material for encrypt. These start empty and are filled by loadEncryptionKeys just before
     * encryption. Because they are static, values loaded once stay for every instance of this
     * activity in the same process.
     */
    private static String ivValue = "",passwordValue = "",saltValue = "";
    SharedPreferences prefs;
    String balanceType;
    Button addButton;
    /**
     * Set only by the amount text watcher, and read by the add button as the final check before
     * the request is sent.
     */
    boolean amountValid = false;
    /**
     * The Id from a successful payment-request reply. It becomes the tr parameter of the UPI
     * intent and the first field of the encrypted status line.
     */
    String transactionId = "";
    /**
     * The label text of the tapped row in the app chooser. handlePaymentResult compares it with
     * fixed app names to decide how to pull out a reference number.
     */
    String selectedApp = "";
    /**
     * Reset to empty on each payment result. It is filled only when a matching branch finds its
     * reference key in the response.
     */
    String referenceNo = "";
    ItemClickListener appClickListener;
    AlertDialog appChooserDialog = null;
    /**
     * Rebuilt on every parseUpiApps call. A chooser position indexes straight into this list, so
     * the adapter must be given this same list.
     */
    private ArrayList<MenuItem2> upiApps;
    /**
     * A hand-off buffer. Each network callback stores the reply, or an exception message, here
     * right before it sends a handler message, and the handler parses whatever it holds.
     */
    String serverResponse = "";
    /**
     * Replaced through LoadingDialog.getInstance() whenever work starts. Every handler case and
     * every error callback dismisses it.
     */
    LoadingDialog loader;
    // 0 and 33: balance update, 11: payment request created, 44: UPI status update
    Handler responseHandler = new Handler() {
        // Each case dismisses the loader and parses serverResponse as XML. Each case reads only
        // the first data element. With no data element nothing is shown, and message codes other
        // than 0, 11, 33 and 44 are ignored.
        @Override
        public void handleMessage(Message message) {
            Document xmlDoc;
            NodeList userList;
            Element userVal;
            String status, msg;
            SharedPreferences.Editor editor;
            switch (message.what) {
                case 0:
                    loader.dismiss();
                    try {
                        // getBytes() with no charset uses the platform default encoding to turn
                        // the reply back into bytes for the parser.
                        xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                                parse(new InputSource(new ByteArrayInputStream(serverResponse.getBytes())));
                        xmlDoc.getDocumentElement().normalize();
                        userList = xmlDoc.getElementsByTagName("data");
                        if (userList.getLength() > 0) {
                            userVal = (Element) userList.item(0);
                            status = getXmlValue("status", userVal);
                            msg = getXmlValue("message", userVal);
                            // The comparison is exact and case-sensitive. Any other status,
                            // including "success", shows the server message as an error.
                            if (status.equals("Success")) {
                                String balance = getXmlValue("balance",userVal);
                                String balance2 = getXmlValue("balance2",userVal);
                                editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                // commit writes the two balances synchronously, so any code that
                                // reads them afterward sees the new values.
                                editor.commit();
                                showMessageDialog(msg);
                                amountInput.setText("");
                                // Null-checked because nothing in this activity opens this dialog
                                // before the check.
                                if (balanceDialog != null) {
                                    balanceDialog.cancel();
                                }
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        // The message of a parse error is shown. This also covers the case where
                        // serverResponse holds an exception message rather than XML.
                        showMessageDialog(e.getMessage());
                    }
                    break;
                case 11:
                    loader.dismiss();
                    try {
                        xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                                parse(new InputSource(new ByteArrayInputStream(serverResponse.getBytes())));
                        xmlDoc.getDocumentElement().normalize();
                        userList = xmlDoc.getElementsByTagName("data");
                        if (userList.getLength() > 0) {
                            userVal = (Element) userList.item(0);
                            status = getXmlValue("status", userVal);
                            msg = getXmlValue("message", userVal);
                            if (status.equals("Success")) {
                                // Captured as a separate local so the Runnable below can read the
                                // element.
                                Element finalElement = userVal;
                                // The UPI app list URL is built, and fetchUpiApps is called, from
                                // a new thread rather than the handler's thread.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            final String id = getXmlValue("Id", finalElement);
                                            // transactionId must be stored before the chooser
                                            // appears, because the intent's tr parameter and the
                                            // later status line both read it.
                                            transactionId = id;
                                            // If no Username or Password is saved,
                                            // URLEncoder.encode receives null and throws. The
                                            // catch only prints the error, and the loader is
                                            // already dismissed, so no chooser appears.
                                            fetchUpiApps(ApiConfig.baseUrl+"getupi.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                                    URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&domain=" + ApiConfig.domain);
                                        }catch (Exception exe){
                                            exe.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Same handling as case 0. fetchUpiApps sends this code when building its request
                // throws.
                case 33:
                    loader.dismiss();
                    try {
                        xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                                parse(new InputSource(new ByteArrayInputStream(serverResponse.getBytes())));
                        xmlDoc.getDocumentElement().normalize();
                        userList = xmlDoc.getElementsByTagName("data");
                        if (userList.getLength() > 0) {
                            userVal = (Element) userList.item(0);
                            status = getXmlValue("status", userVal);
                            msg = getXmlValue("message", userVal);
                            if (status.equals("Success")) {
                                String balance = getXmlValue("balance",userVal);
                                String balance2 = getXmlValue("balance2",userVal);
                                editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                editor.commit();
                                showMessageDialog(msg);
                                amountInput.setText("");
                                if (balanceDialog != null) {
                                    balanceDialog.cancel();
                                }
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Reply to the encrypted status update. On success the amount is cleared and the
                // balance choice goes back to Main.
                case 44:
                    loader.dismiss();
                    try {
                        xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                                parse(new InputSource(new ByteArrayInputStream(serverResponse.getBytes())));
                        xmlDoc.getDocumentElement().normalize();
                        userList = xmlDoc.getElementsByTagName("data");
                        if (userList.getLength() > 0) {
                            userVal = (Element) userList.item(0);
                            status = getXmlValue("status", userVal);
                            msg = getXmlValue("message", userVal);
                            if (status.equals("Success")) {
                                amountInput.setText("");
                                mainRadio.setChecked(true);
                                showMessageDialog(msg);
                            } else {
                                showMessageDialog(msg);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Each cipher re-derives the key with PBKDF2-HMAC-SHA1 over passwordValue. It uses the UTF-8
     * bytes of saltValue, 65536 iterations and a 128-bit output, which makes the key AES-128.
     */
    private Key buildSecretKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(passwordValue.toCharArray(), toUtf8Bytes(saltValue), 65536, 128);
        byte[] key = factory.generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
    private byte[] toUtf8Bytes(String string) throws UnsupportedEncodingException {
        return string.getBytes("UTF-8");
    }
    private Cipher createCipher(int encryptMode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // CBC mode with PKCS5 padding. The IV is the UTF-8 bytes of ivValue, and AES needs exactly
        // 16 of them; any other length makes init throw InvalidAlgorithmParameterException.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = toUtf8Bytes(ivValue);
        cipher.init(encryptMode, buildSecretKey(), new IvParameterSpec(iv));
        return cipher;
    }
    private String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes,"UTF-8");
    }
    /**
     * Returns the text of the first child of the first element named tag under element. An element
     * with no children gives "". If the tag is missing, item(0) is null and this throws
     * NullPointerException, and each caller's catch handles that.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes=element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if(node != null) return node.getNodeValue();
        return "";
    }
    /**
     * Returns true only when there is a connectivity service, an active network, and that network
     * passes all three checks. Otherwise it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected() && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns "found" as soon as the reply has at least one Recharge element. It returns
     * "notfound" for none or on any parse error. Fields are mapped as they stand: Name to name,
     * Image to code, Id to title (later used as the intent package), App to app, and UpiId to
     * iconUrl (later the pa payee address).
     */
    private String parseUpiApps(String xml) {
        try{
            System.out.println(xml);
            // The list is replaced before parsing, so a failed parse leaves it empty instead of
            // keeping the previous app list.
            upiApps = new ArrayList<MenuItem2>();
            try {
                Document xmlDoc;
                Node node;
                Element userVal;
                xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                xmlDoc.getDocumentElement().normalize();
                NodeList userList = xmlDoc.getElementsByTagName("Recharge");
                if (userList.getLength() > 0) {
                    for (int i = 0; i < userList.getLength(); i++) {
                        node = userList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            userVal = (Element) node;
                            MenuItem2 upiApp = new MenuItem2();
                            String name = getXmlValue("Name",userVal);
                            String image = getXmlValue("Image",userVal);
                            String id = getXmlValue("Id",userVal);
                            String app = getXmlValue("App",userVal);
                            String upiId = getXmlValue("UpiId",userVal);
                            upiApp.setName(name);
                            upiApp.setCode(image);
                            upiApp.setTitle(id);
                            upiApp.setApp(app);
                            upiApp.setIconUrl(upiId);
                            upiApps.add(upiApp);
                        }
                    }
                    return "found";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return "notfound";
    }
    /**
     * A reply goes to handler case 11. If creating or running the task throws, its message goes to
     * case 11 instead. The parse there then fails, and the parser's own error text appears in the
     * dialog.
     */
    private void sendPaymentUpdate(String url) {
        try {
            HttpTask task = new HttpTask(Addmoney.this, url, new FetchListener() {
                public void onResponse(String result) {
                    serverResponse = result;
                    responseHandler.sendEmptyMessage(11);
                }
                // A request error skips the handler, so the loader has to be dismissed here.
                public void onError() {
                    loader.dismiss();
                    showMessageDialog(UNREACHABLE);
                }
            });
            task.execute();
        } catch (Exception ex) {
            serverResponse = ex.getMessage();
            responseHandler.sendEmptyMessage(11);
        }
    }
    /**
     * Parses the reply into upiApps. If at least one app was found, it shows a dialog that cannot
     * be cancelled, with a one-column list. Any other outcome shows a "No data found" toast. The
     * loader is dismissed after either outcome. If building the task throws, the message goes to
     * handler case 33.
     */
    private void fetchUpiApps(String url) {
        try {
            HttpTask task = new HttpTask(Addmoney.this, url, new FetchListener() {
                public void onResponse(String result) {
                    Integer val = 0;
                    String data = parseUpiApps(result);
                    if (!data.equals("found")) {
                        val = 1;
                    }
                    if (val == 0) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(Addmoney.this);
                        LayoutInflater adbInflater = getLayoutInflater();
                        View chooserLayout = adbInflater.inflate(R.layout.confirmaddmoney, null);
                        appRecycler = chooserLayout.findViewById(R.id.card_recycler_view);
                        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                        appRecycler.setLayoutManager(manager);
                        appClickListener = new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                TextView tvName = view.findViewById(R.id.tvName);
                                selectedApp = tvName.getText().toString();
                                appChooserDialog.cancel();
                                MenuItem2 upiApp = upiApps.get(position);
                                Uri uri = new Uri.Builder().scheme("upi").authority("pay").
                                        appendQueryParameter("pa", upiApp.getIconUrl()).
                                        appendQueryParameter("pn", prefs.getString("Username",null)).
                                        appendQueryParameter("tr", "" + transactionId).
                                        appendQueryParameter("tn", "").
                                        appendQueryParameter("am", amountInput.getText().toString()).
                                        appendQueryParameter("cu", "INR").build();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                intent.setPackage(upiApp.getTitle());
                                Intent chooser = Intent.createChooser(intent, "Pay with");
                                // resolveActivity returns null when no installed activity in that
                                // package can handle the upi URI. In that case only a toast
                                // appears and nothing is started.
                                if (null != chooser.resolveActivity(getPackageManager())) {
                                    startActivityForResult(chooser, 0);
                                } else {
                                    Toast.makeText(Addmoney.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        UpiAppAdapter upiAppAdapter = new UpiAppAdapter(Addmoney.this, upiApps, appClickListener);
                        appRecycler.setAdapter(upiAppAdapter);
                        // The dialog is not cancellable, so tapping outside does not close it.
                        // Only the close image or an app tap closes it.
                        adb.setCancelable(false);
                        adb.setView(chooserLayout);
                        ImageView img = chooserLayout.findViewById(R.id.imgClose);
                        appChooserDialog = adb.create();
                        appChooserDialog.show();
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appChooserDialog.cancel();
                            }
                        });
                    } else {
                        Toast errorMessage;
                        if (val == 1) {
                            errorMessage = Toast.makeText(Addmoney.this, "No data found", Toast.LENGTH_SHORT);
                        } else {
                            errorMessage = Toast.makeText(Addmoney.this, result, Toast.LENGTH_SHORT);
                        }
                        errorMessage.show();
                    }
                    // Dismissed after the dialog or toast is shown, whichever branch ran.
                    loader.dismiss();
                }
                public void onError() {
                    loader.dismiss();
                    showMessageDialog(UNREACHABLE);
                }
            });
            task.execute();
        } catch (Exception ex) {
            serverResponse = ex.getMessage();
            responseHandler.sendEmptyMessage(33);
        }
    }
    /**
     * Inflates my_dialog with the given text, using the content view as the layout parent so
     * layout params resolve without attaching the view. The OK button dismisses it.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(Addmoney.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvDialogText);
        tvMessage.setText(message);
        Button btDialog = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(Addmoney.this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * A reply goes to handler case 44. A construction exception sends its message to the same
     * case, where it appears as a parse error.
     */
    private void sendUpiUpdate(String url) {
        try {
            HttpTask task = new HttpTask(Addmoney.this, url, new FetchListener() {
                public void onResponse(String result) {
                    serverResponse = result;
                    responseHandler.sendEmptyMessage(44);
                }
                public void onError() {
                    loader.dismiss();
                    showMessageDialog(UNREACHABLE);
                }
            });
            task.execute();
        } catch (Exception ex) {
            serverResponse = ex.getMessage();
            responseHandler.sendEmptyMessage(44);
        }
    }
    // Reads the AES key material from Firestore, then sends the encrypted payment status
    private void loadEncryptionKeys(String data) {
        // The same Firestore document is read on every status report, so key values changed there
        // take effect on the next payment.
        DocumentReference upiDocument = FirebaseFirestore.getInstance().collection("upiauth").document("upivalues");
        Task<DocumentSnapshot> upiTask = upiDocument.get();
        upiTask.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // An unsuccessful task does nothing here. The failure listener below dismisses the
                // loader and shows the error.
                if(task.isSuccessful()) {
                    DocumentSnapshot doc = task.getResult();
                    // The three fields go into the static key fields before the thread below calls
                    // encrypt, which is the order encrypt depends on.
                    ivValue = doc.get("ivvalue").toString();
                    passwordValue = doc.get("passwordvalue").toString();
                    saltValue = doc.get("saltvalue").toString();
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // String.valueOf turns a missing saved credential into the text
                                // "null" rather than throwing. If encrypt throws, the catch prints
                                // it and no update is sent.
                                String url = ApiConfig.baseUrl+"updateupi.aspx?UserName=" + URLEncoder.encode(String.valueOf(prefs.getString("Username", null)), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(String.valueOf(prefs.getString("Password", null)), "UTF-8") + "&data=" + URLEncoder.encode(encrypt(data),"UTF-8");
                                sendUpiUpdate(url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        upiTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loader.dismiss();
                showMessageDialog(e.getMessage());
            }
        });
    }
    /**
     * Reads dataList.get(0), where null becomes "discard". It reports a status line shaped as
     * transactionId###reference###A or R###app. A success check is case-insensitive only for
     * STATUS=SUCCESS. The responseCode and app-name checks are exact. Text with neither success
     * nor fail, such as "nothing" or "discard", counts as pending and is not reported.
     */
    private void handlePaymentResult(ArrayList<String> dataList) {
        Toast toast;
        if (isNetworkAvailable(Addmoney.this)) {
            String dataResponse = dataList.get(0);
            if (dataResponse == null) {
                dataResponse = "discard";
            }
            // The loader stays up after this method returns. It is dismissed by handler case 44,
            // the Firestore failure listener or the request error callback.
            loader = LoadingDialog.getInstance();
            loader.show(Addmoney.this, getString(R.string.app_name), false);
            referenceNo = "";
            if (dataResponse.contains("responseCode=0") && dataResponse.toUpperCase().trim().contains("STATUS=SUCCESS") &&
                    selectedApp.equals("Paytm")) {
                if (dataResponse.contains("ApprovalRefNo")) {
                    // Skips the 13 characters of ApprovalRefNo, keeps text up to the next '&' and
                    // removes '='. For example, "ApprovalRefNo=778&Status=SUCCESS" gives "778".
                    referenceNo = dataResponse.substring(dataResponse.indexOf("ApprovalRefNo") + 13);
                    referenceNo = referenceNo.split("&", -1)[0].trim();
                    referenceNo = referenceNo.replace("=","");
                }
                toast = Toast.makeText(Addmoney.this, "Transaction successful." + referenceNo, Toast.LENGTH_SHORT);
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###A###" + selectedApp);
            } else if (dataResponse.contains("responseCode=00") && dataResponse.toUpperCase().trim().contains("STATUS=SUCCESS") &&
                    selectedApp.equals("PhonePe")) {
                if (dataResponse.contains("txnId")) {
                    // Skips the 5 characters of txnId. For example,
                    // "txnId=T99&responseCode=00&Status=SUCCESS" becomes "=T99&...", splits to
                    // "=T99", and ends as "T99". With transactionId 42 the status line is
                    // "42###T99###A###" followed by the app label.
                    referenceNo = dataResponse.substring(dataResponse.indexOf("txnId") + 5);
                    referenceNo = referenceNo.split("&", -1)[0].trim();
                    referenceNo = referenceNo.replace("=","");
                }
                toast = Toast.makeText(Addmoney.this, "Transaction successful." + referenceNo, Toast.LENGTH_SHORT);
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###A###" + selectedApp);
            } else if (dataResponse.contains("responseCode=UP00") && dataResponse.toUpperCase().trim().contains("STATUS=SUCCESS") &&
                    selectedApp.equals("Google Pay")) {
                if (dataResponse.contains("txnId")) {
                    referenceNo = dataResponse.substring(dataResponse.indexOf("txnId") + 5);
                    referenceNo = referenceNo.split("&", -1)[0].trim();
                    referenceNo = referenceNo.replace("=","");
                }
                toast = Toast.makeText(Addmoney.this, "Transaction successful." + referenceNo, Toast.LENGTH_SHORT);
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###A###" + selectedApp);
            } else if (dataResponse.contains("responseCode=00") && dataResponse.toUpperCase().trim().contains("STATUS=SUCCESS") &&
                    selectedApp.equals("BHIM")) {
                if (dataResponse.contains("txnRef")) {
                    // Skips the 6 characters of txnRef. No '&' split is done here, so the
                    // reference keeps the whole remainder of the response with every '=' removed.
                    referenceNo = dataResponse.substring(dataResponse.indexOf("txnRef") + 6);
                    referenceNo = dataResponse.substring(dataResponse.indexOf("txnRef") + 6).substring(0, referenceNo.length());
                    referenceNo = referenceNo.replace("=","");
                }
                toast = Toast.makeText(Addmoney.this, "Transaction successful." + referenceNo, Toast.LENGTH_SHORT);
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###A###" + selectedApp);
            } else if (dataResponse.toUpperCase().trim().contains("STATUS=SUCCESS")) {
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###A###" + selectedApp);
                toast = Toast.makeText(Addmoney.this, "Transaction successful.", Toast.LENGTH_SHORT);
            } else if (dataResponse.toUpperCase().trim().contains("STATUS=FAIL")) {
                loadEncryptionKeys(transactionId + "###" + referenceNo + "###R###" + selectedApp);
                toast = Toast.makeText(Addmoney.this, "Transaction failed. Please try again", Toast.LENGTH_SHORT);
            } else {
                // Pending results are not sent to the server. The loader closes at once, and both
                // a dialog and a toast appear.
                loader.dismiss();
                showMessageDialog("Transaction is in pending");
                toast = Toast.makeText(Addmoney.this, "Transaction is in pending, Please try again", Toast.LENGTH_SHORT);
            }
        } else {
            loader.dismiss();
            // With no network the result is dropped and only a toast appears. Nothing is sent to
            // the server.
            toast = Toast.makeText(Addmoney.this, FetchListener.UNREACHABLE, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    /**
     * Encrypts the UTF-8 bytes and encodes them with Base64.DEFAULT, which adds line breaks. URL
     * encoding later escapes those breaks. Any failure, including a bad IV length or missing key
     * values, is rethrown as a RuntimeException.
     */
    public String encrypt(String clear) {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(toUtf8Bytes(clear));
            byte[] encoded = Base64.encode(encrypted, Base64.DEFAULT);
            return bytesToString(encoded);
        } catch(Throwable e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            ArrayList<String> dataList;
            // Both RESULT_OK and the custom code 11 pass on the app's "response" extra, which may
            // itself be null. Any other result, or missing data, becomes "nothing" and falls into
            // the pending branch.
            if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                if (data != null) {
                    String valueData = data.getStringExtra("response");
                    dataList = new ArrayList<String>();
                    dataList.add(valueData);
                    handlePaymentResult(dataList);
                } else {
                    dataList = new ArrayList<String>();
                    dataList.add("nothing");
                    handlePaymentResult(dataList);
                }
            } else {
                dataList = new ArrayList<String>();
                dataList.add("nothing");
                handlePaymentResult(dataList);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle("Add Money");
        // This private store supplies Username and Password for every request and receives Balance
        // and Balance2 after a successful balance reply.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        amountInput = findViewById(R.id.etAmount);
        validateText = findViewById(R.id.tvValidate);
        adminText = findViewById(R.id.tvAdmintext);
        adminText.setText("to " + getString(R.string.app_name) + " admin");
        mainRadio = findViewById(R.id.rbMain);
        RadioButton dmrRadio = findViewById(R.id.rbDMR);
        balanceGroup = findViewById(R.id.rgBalance);
        addButton = findViewById(R.id.bttnAdd);
        // Only labels that are exactly Main or DMR are recorded. The request itself reads
        // mainRadio directly.
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton balanceBtn = findViewById(checkedId);
                if (balanceBtn.getText().equals("Main") || balanceBtn.getText().equals("DMR")) {
                    balanceType = balanceBtn.getText().toString();
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves amountValid unchanged. Otherwise 499 gives false, 500 and
                // 50000 give true, and 50001 gives false. Integer.parseInt throws on text that is
                // not a whole number.
                if (s.toString().length() > 0) {
                    if (Integer.parseInt(s.toString()) >= 500 && Integer.parseInt(s.toString()) <= 50000) {
                        amountValid = true;
                        validateText.setVisibility(View.GONE);
                    } else {
                        amountValid = false;
                        validateText.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first so that parseInt is never called with "". The
                // amountValid check then enforces the 500 to 50000 range.
                if(amountInput.getText().toString().equals("")) {
                    amountInput.requestFocus();
                    showMessageDialog("Please enter amount");
                } else if(Integer.parseInt(amountInput.getText().toString()) <= 0) {
                    amountInput.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!amountValid) {
                    amountInput.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else {
                    loader = LoadingDialog.getInstance();
                    loader.show(Addmoney.this, getString(R.string.app_name), false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The amount is sent as the raw field text. bankid is fixed at 0,
                                // mode at UPI and android at 1, and the balance type follows the
                                // checked radio button. The reply comes back through
                                // sendPaymentUpdate to handler case 11.
                                String url = ApiConfig.baseUrl+"updatepayment.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&bankid=" + 0 + "&mode=UPI&balancetype=" +
                                        (mainRadio.isChecked() ? "Main" : "DMR") + "&android=1&amount=" + amountInput.getText().toString() + "&message=";
                                sendPaymentUpdate(url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }
    /**
     * Returns true without inflating anything, so the action bar shows no menu items, only the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
