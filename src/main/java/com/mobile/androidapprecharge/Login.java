/*
 * Signs a user in against a remote login endpoint and, on success, hands off to MainActivity.
 * onCreate wires the form and starts an in-app update check. The login button checks both fields
 * and fetches a Firebase instance-ID token. A worker thread then builds the request URL and calls
 * loadResponse. The HttpTask callback stores the reply in responseXml and posts message 0 to
 * responseHandler, which parses the XML on the main thread. A "Success" status writes the account
 * fields into the "MyPrefs" preferences that MainActivity reads; any other status, or a parse
 * failure, shows the server or exception message in a dialog.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.aditipaypoint.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Login extends AppCompatActivity {
	Button loginButton;
	LoadingDialog progressHelper;
	EditText usernameField,passwordField;
	TextView forgotLink, forgotPinLink, registerLink;
	ViewFlipper mainFlipper, subFlipper;
	SharedPreferences prefs;
	CheckBox rememberBox;
	ImageView passwordToggle;
	/**
	 * Holds the latest raw reply. It is written by loadResponse's callback or its catch block and
	 * read by responseHandler case 0; on success the whole reply is also stored under the "images"
	 * preference key.
	 */
	String responseXml = "";
  private CustomTextInputLayout usernameLayout, passwordLayout;
	private AppUpdateManager appUpdateManager;
  /**
   * Static, so every Login instance shares it. It is set from the instance-ID token just before
   * the request thread starts and is appended to the URL without URL encoding.
   */
  static String pushToken = "";
	{
		com.google.firebase.firestore.FirebaseFirestore.getInstance();
	}
	/**
	 * Creates a fresh update manager and queries update info asynchronously. The immediate flow
	 * starts only when an update is available and the IMMEDIATE type is allowed; otherwise nothing
	 * happens.
	 */
	private void checkForUpdate() {
    appUpdateManager = AppUpdateManagerFactory.create(Login.this);

    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
        startUpdateFlow(appUpdateInfo);
      }
    });
  }

  /**
   * Depends on appUpdateManager having been created by checkForUpdate in onCreate, which runs
   * before onResume. It restarts the immediate flow only when an update that this app already
   * triggered is still in progress.
   */
  private void resumeUpdate() {
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

      if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
        startUpdateFlow(appUpdateInfo);
      }
    });
  }

  /**
   * Returns the text of the first child of the first descendant element named tagName; for
   * example, <status>Success</status> yields "Success", and an empty <news/> yields "". If the tag
   * is absent, item(0) is null and the call throws a NullPointerException, which responseHandler's
   * catch turns into a message dialog.
   */
  private static String getXmlValue(String tagName, Element element) {
		NodeList nodes = element.getElementsByTagName(tagName).item(0).getChildNodes();
		Node node = nodes.item(0);
		return (node != null) ? node.getNodeValue() : "";
	}
	/**
	 * Hands the finished reply to responseHandler rather than parsing it here, so the parsing and
	 * UI work happen on the thread that owns the handler. It is called from the login worker
	 * thread.
	 */
	private void loadResponse(String url) {
		try {
			new HttpTask(Login.this, url, new FetchListener() {

				@Override
				public void onResponse(String response) {
					responseXml = response;
					// The payload travels through the responseXml field; the message itself
					// carries only the code 0.
					responseHandler.sendEmptyMessage(0);
				}

				@Override
				public void onError() {
					// Network failure skips the parse path, so the loading dialog is dismissed
					// here instead.
					progressHelper.dismiss();
					showMessageDialog(UNREACHABLE);
				}
			}).execute();
		} catch (Exception ex) {
			// If building or starting the task throws, the exception text is fed through the same
			// parse path. Since it is not XML, the parse fails and case 0 shows the parser's error
			// message.
			responseXml = ex.getMessage();
			responseHandler.sendEmptyMessage(0);
		}
	}

  /**
   * Inflates my_dialog against the content root with attachToRoot false, so layout params resolve
   * without adding the view to the screen. The message goes into tvDialogText and the OK button
   * dismisses the dialog. Callers reach it on the main thread: from handler and task callbacks.
   */
  private void showMessageDialog(String message) {
    ViewGroup viewGroup = findViewById(android.R.id.content);
    View dialogView = LayoutInflater.from(this)
        .inflate(R.layout.my_dialog, viewGroup, false);
    TextView textView = dialogView.findViewById(R.id.tvDialogText);
    textView.setText(message);
    Button buttonOk = dialogView.findViewById(R.id.buttonOk);
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);
    final AlertDialog alertDialog = builder.create();
    alertDialog.show();
    buttonOk.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });

  }
	ProgressDialog progressDialog;
	/**
	 * Created by a field initializer while the activity is constructed, so it uses the looper of
	 * that thread. That lets posts from background callbacks run handleMessage on the UI thread.
	 */
	Handler responseHandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// The loading dialog is dismissed before parsing, so it closes on every
					// outcome of case 0.
					progressHelper.dismiss();
					Document doc;
					try {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db = dbf.newDocumentBuilder();
						doc = db.parse(new InputSource(
							new ByteArrayInputStream(responseXml.getBytes())));
						doc.getDocumentElement().normalize();
						// Only the first <data> element is read. If the reply has none, the dialog
						// closes and nothing else is shown.
						NodeList nodeTaskList = doc.getElementsByTagName("data");
						int noOfNodes = nodeTaskList.getLength();
						if (noOfNodes > 0) {
							Element resultXml = (Element) nodeTaskList.item(0);
							String status = getXmlValue("status", resultXml);
							String msg2 = getXmlValue("message", resultXml);
							// Exact, case-sensitive match; any other status text takes the else
							// branch.
							if (status.equals("Success")) {
									String bal = getXmlValue("balance", resultXml);
									String bal2 = getXmlValue("balance2", resultXml);

									String usertype = getXmlValue("usertype", resultXml);
									String email = getXmlValue("email", resultXml);
									String name = getXmlValue("name", resultXml);

									String failureStr = getXmlValue("f", resultXml);
									String successStr = getXmlValue("s", resultXml);
									String pendingStr = getXmlValue("p", resultXml);
									String refundStr = getXmlValue("r", resultXml);
									String colorStr = getXmlValue("color", resultXml);
                  String newsStr = getXmlValue("news", resultXml);
									SharedPreferences.Editor prefsEditor = prefs.edit();
									prefsEditor.putString("fail", failureStr);
									prefsEditor.putString("success", successStr);
									prefsEditor.putString("pending", pendingStr);
									prefsEditor.putString("refund", refundStr);
									prefsEditor.putString("color", colorStr);
                  prefsEditor.putString("news", newsStr);
                  prefsEditor.putString("images", responseXml);
									// The PIN security flag is reset to "off" on every successful
									// login.
									prefsEditor.putString("pinsecurity", "off");
									// The typed username and password are stored whichever state
									// the Remember box is in; the box only sets "Remember" to "On"
									// or "Off".
									prefsEditor.putString("Username", usernameField.getText().toString());
									prefsEditor.putString("Password", passwordField.getText().toString());
									prefsEditor.putString("Remember",
										(rememberBox.isChecked()) ? "On" : "Off");
									prefsEditor.putString("Balance", bal);
									prefsEditor.putString("Balance2", bal2);
                  prefsEditor.putString("Name", name);
                  prefsEditor.putString("Email", email);
                  prefsEditor.putString("whatsapp", getXmlValue("whatsapp", resultXml));
                  prefsEditor.putString("Usertype", usertype);
									// commit writes synchronously, so these values are on disk
									// before MainActivity's onCreate reads Name, Email, Balance,
									// Balance2 and whatsapp.
									prefsEditor.commit();

                  // Subscribes to a messaging topic named after the app's package name. The
                  // completion toast fires asynchronously and may appear after this activity has
                  // finished.
                  FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
                      .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                          String msg = "Announcement subscribed successfully";
                          if (!task.isSuccessful()) {
                            msg = "Announcement subscription failed";
                          }
                          Toast.makeText(Login.this, msg,
                              Toast.LENGTH_SHORT).show();
                        }
                      });
									Toast.makeText(Login.this, msg2,
										Toast.LENGTH_LONG).show();
									// Finishing before starting MainActivity removes Login from
									// the back stack, so Back from the main screen does not return
									// here.
									finish();
									// These extras repeat values just saved in preferences.
									Intent in = new Intent(Login.this, MainActivity.class);
									in.putExtra("fail", failureStr);
									in.putExtra("success", successStr);
									in.putExtra("pending", pendingStr);
									in.putExtra("refund", refundStr);
									in.putExtra("color", colorStr);
                  in.putExtra("news", newsStr);
									startActivity(in);
							} else {
        // Non-success replies show the server's own message text.
        showMessageDialog(msg2);
							}
						}
					} catch (Exception ex) {
            // Covers malformed XML, a missing tag in getXmlValue and a null responseXml.
            showMessageDialog(ex.getMessage());
					}
					break;
				}
				case 1: {
					progressDialog.dismiss();
					break;
				}
				case 2: {
					progressDialog.dismiss();
					WebView wv = new WebView(Login.this);
					wv.loadData(responseXml, "text/html", "utf-8");
					AlertDialog alert = new AlertDialog.Builder(Login.this).create();
					alert.setTitle(R.string.app_name);
					alert.setView(wv);
					alert.setIcon(R.drawable.ic_menu_gallery);
					alert.setButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.show();
					break;
				}
				case 3: {
					progressDialog.dismiss();
					break;
				}
			}
		}
	};
  /**
   * Request code 530 must match the value checked in onActivityResult; a failure to send the
   * intent is only logged.
   */
  private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
    try {
      appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
          AppUpdateType.IMMEDIATE, this, 530);
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 530) {
      // Any result other than OK (for example, the user backs out) shows a toast and runs
      // checkForUpdate again. That creates a new manager and can prompt once more.
      if (resultCode != RESULT_OK) {
        Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
        checkForUpdate();
      }
    }
  }

	@SuppressLint("HardwareIds")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
    overridePendingTransition(R.anim.right_move, R.anim.move_left);

		setTitle("Login - " + getString(R.string.app_name));
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		usernameField = findViewById(R.id.etUsername);
		passwordField = findViewById(R.id.etPassword);
		passwordToggle = findViewById(R.id.imgPassword);
		// The tag records which icon is showing; the click handler reads it to decide which input
		// type to apply next.
		passwordToggle.setTag(R.drawable.ic_hide_password);
		usernameLayout = findViewById(R.id.CustomTextInputLayout);
		passwordLayout = findViewById(R.id.CustomTextInputLayout2);
		forgotPinLink = findViewById(R.id.tvForhotPin);

		mainFlipper = findViewById(R.id.view_flipper);
		LinearLayout ll_view2 = findViewById(R.id.ll_view2);
    checkForUpdate();
		subFlipper = findViewById(R.id.view_flipper1);
		LinearLayout ll_view21 = findViewById(R.id.ll_view21);

		rememberBox = findViewById(R.id.chkRemember);
		forgotLink = findViewById(R.id.tvForgot);
		forgotLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Forgot.class);
				startActivity(intent);
			}
		});
		forgotPinLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForgotPin.class);
				startActivity(intent);
			}
		});
		registerLink = findViewById(R.id.tvRegister);
		loginButton = findViewById(R.id.bttnLogin);
		registerLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Register.class);
				startActivity(intent);
			}
		});
		passwordToggle.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The tag is an Integer and the resource is an int, so both go through
				// String.valueOf before comparing.
				if (String.valueOf(passwordToggle.getTag())
					.equals(String.valueOf(R.drawable.ic_hide_password))) {
					passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordToggle.setImageResource(R.drawable.ic_show_password);
					passwordToggle.setTag(R.drawable.ic_show_password);
				} else {
					passwordField
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordToggle.setTag(R.drawable.ic_hide_password);
					passwordToggle.setImageResource(R.drawable.ic_hide_password);
				}
				// Moves the cursor to the end of the text after the input type changes.
				passwordField.setSelection(passwordField.length());
			}
		});
		usernameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Typing clears any error left by a failed empty-field check.
				usernameLayout.setError(null);
				usernameLayout.setErrorEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				passwordLayout.setError(null);
				passwordLayout.setErrorEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				usernameLayout.setEnabled(true);
				passwordLayout.setEnabled(true);
				// Username is checked first, so at most one error is shown per click.
				if (usernameField.getText().toString().equals("")) {
					usernameLayout.setError("Please enter username");
					return;
				}
				if (passwordField.getText().toString().equals("")) {
					passwordLayout.setError("Please enter password");
					return;
				}
				// The token lookup is asynchronous; the loading dialog and request start only
				// after it succeeds, and failure stops at a message dialog.
				FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Log.w("Login", "getInstanceId failed", task.getException());
							showMessageDialog("Could not get the push token. Please check your connection and try again");
							return;
						}
						pushToken = task.getResult().getToken();
						progressHelper = LoadingDialog.getInstance();
						progressHelper.show(Login.this, getString(R.string.app_name), false);
						// The URL is built off the main thread and handed to loadResponse from
						// here.
						new Thread(new Runnable() {
							public void run() {
								try {
									String androidId = Settings.Secure.getString(getApplicationContext()
											.getContentResolver(),
										Settings.Secure.ANDROID_ID);
									// Username and password are URL-encoded as UTF-8; the token
									// and ANDROID_ID are appended as they are, and update=true and
									// SerialNoUpdate=false are fixed.
									String url = ApiConfig.baseUrl + "login.aspx?"
										+ "UserName=" + URLEncoder
											.encode(usernameField.getText().toString(), "UTF-8")
										+ "&Password=" + URLEncoder
											.encode(passwordField.getText().toString(), "UTF-8")
										+ "&update=true&token=" + pushToken + "&SerialNo="
										+ androidId
										+ "&SerialNoUpdate=false";
									loadResponse(url);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}).start();
					}
				});
			}
		});
		// Each flipper advances one child with its in/out animations once the form is wired.
		mainFlipper.setInAnimation(this, R.anim.move);
		mainFlipper.setOutAnimation(this, R.anim.move1);
		mainFlipper.showNext();
		subFlipper.setInAnimation(this, R.anim.in_from_right);
		subFlipper.setOutAnimation(this, R.anim.out_to_left);
		subFlipper.showNext();
	}
  @Override
  protected void onResume() {
    super.onResume();
    // Runs each time the activity returns to the foreground, so an interrupted immediate update is
    // brought back.
    resumeUpdate();
  }
}
