/*
 * Shows the driver's message thread with the dispatcher and lets the driver send text or start a
 * voice call from one button. Outgoing requests go through a Messenger taken from the service in
 * onStart, so onStart must run before fetchPreviousMessages or sendText can send anything.
 * Responses reach callbackResponseReceived, which switches on the request code to rebuild the
 * message list, refresh the canned replies, or enable or disable input. The items list is shared
 * with MessageAdapter, so every change to it is followed by notifyDataSetChanged and a scroll to
 * the last row. Unread and total message counters live in StaticDeclarations, are saved to shared
 * preferences and drive the badge on SliderFragment.
 */
package ralleren.driver.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.adapters.MessageAdapter;
import ralleren.driver.classes.BroadcastMessage;
import ralleren.driver.classes.DispatcherMessage;
import ralleren.driver.classes.DriverMessage;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment has RecyclerView Container, EditText to write message,
 * ImageButton for audio commands, Make a call or send message*/
public class MessageFragment extends Fragment implements View.OnClickListener, CallbackResponseListener, ExceptionListener {
    public static final String TAG = "MESSAGEFRAGMENT";
    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private CoordinatorLayout coordinatorLayout;
    private EditText textToSend;
    private ImageButton imgBtnSendMsgCallBtn, imgBtnAudioCommands;
    private OnMessageFragmentInteractionListener messageFragmentInteractionListener;
    /**
     * The adapter is built on this same list object, so adding or clearing here changes what it
     * shows after notifyDataSetChanged. It holds DriverMessage, DispatcherMessage and
     * BroadcastMessage entries, which is why its element type is Object.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Holds the most recent instance created by newInstance; each call replaces it.
     */
    public static MessageFragment fragment;
    private TextView tvDisableMessages;

    /*static attribute*/
    public static boolean isVisible;

    /**
     * Stores the new fragment in the static field before returning it. A null bundle leaves the
     * arguments unset.
     */
    public static MessageFragment newInstance(Bundle bundle) {
        fragment = new MessageFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }



    @Override
    public void onStart() {
        super.onStart();
        // ADJUST_RESIZE makes the list shrink when the keyboard opens, and the layout listener set
        // up in initializedUIVariables reacts to that shrink by scrolling to the newest message.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        try {
            // The messenger is fetched only when the service object exists. Otherwise the field
            // keeps its earlier value, which is null on a first start, and no request is sent.
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                if (messenger != null) {
                    Message message = Message.obtain();
                    // Message code 200002 carries this fragment itself as its object, not a data
                    // map.
                    message.what = 200002;
                    message.obj = this;
                    messenger.send(message);
                }
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in MessageFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        // Runs even when the send above failed, using whatever the messenger field holds at that
        // point.
        fetchPreviousMessages();
    }

    private void fetchPreviousMessages() {
        // One map is reused for both requests below, tagged with the current time and this
        // device's id.
        Map<String, String> values = new HashMap<>();
        values.put("MsgTag", StaticFunctions.getDateTime());
        values.put("DeviceNum", StaticFunctions.getDeviceID(getContext()));
        try {
            if (messenger != null) {
                Message message = Message.obtain();
                // Code 200005 is sent before 200004. If the messenger is null, neither request is
                // sent and nothing is logged.
                message.what = 200005;
                message.obj = values;
                messenger.send(message);

                message = Message.obtain();
                message.what = 200004;
                message.obj = values;
                messenger.send(message);
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in MessageFragment:fetchPreviousMessages] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public MessageFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text watcher below uses textToSend, which is assigned only inside
        // initializedUIVariables, so that call has to come first.
        initializedUIVariables(view);
        /*Add text watcher for text message change listener*/
        textToSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Typing "hi" switches the button to the send icon, and clearing the field
                    // back to "" switches it to the mic. Typing only spaces into an empty field
                    // keeps the mic, because the trimmed text is empty and neither branch sets an
                    // icon.
                    if (s.length() > 0) {
                        /*Set send button drawable over here*/
                        if(!textToSend.getText().toString().trim().equalsIgnoreCase("")) imgBtnSendMsgCallBtn.setImageResource(R.drawable.send);
                    } else {
                        imgBtnSendMsgCallBtn.setImageResource(R.drawable.mic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*Initialize all UI variables on the View
     * param: View of which fragment*/
    private void initializedUIVariables(View view) {
        /*Initialized Recycler view list*/
        mRecyclerView = (RecyclerView) view.findViewById(R.id.FRAGMENT_MESSAGE_LIST);
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip relayout of itself on updates.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        try {
            // The adapter receives the items list, so later changes to items show in it. If
            // construction throws, the error is logged and setAdapter still runs with whatever
            // mAdapter holds.
            mAdapter = new MessageAdapter(getMessagesArrayList(), getContext());
        } catch (Exception e) {
            callBackExceptionListener("[Exception in MessageFragment:onViewCreated] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        mRecyclerView.setAdapter(mAdapter);

        /*Initialize all view variables*/
        imgBtnSendMsgCallBtn = (ImageButton) view.findViewById(R.id.sendMsg_OR_CALL_imgBtn);
        imgBtnAudioCommands = (ImageButton) view.findViewById(R.id.audio_commands_imgBtn);
        tvDisableMessages = (TextView) view.findViewById(R.id.tvDisable_msg);
        textToSend = (EditText) view.findViewById(R.id.MESSAGE_TEXT);

        // If reading the handshake settings throws, the error is logged and the audio icon is left
        // as it was.
        try {
            /*Set image button icon which denotes the status of audio announcement*/
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isEnableAudioForMessageUtility())
                imgBtnAudioCommands.setImageResource(R.drawable.sound);
            else
                imgBtnAudioCommands.setImageResource(R.drawable.mute);
        } catch (Exception e) {
            callBackExceptionListener("[Exception in MessageFragment:onViewCreated] \n[" + e.getLocalizedMessage() + "]", false);
            e.getLocalizedMessage();
        }


        /*set long click on edit text*/
        textToSend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens a dialog listing StaticDeclarations.cannedMessages. Picking
                // entry item replaces the whole field text with that entry. Returning true
                // consumes the long press, so the default text-selection behaviour does not start.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Canned Messages");
                builder.setItems(StaticDeclarations.cannedMessages.toArray(new String[StaticDeclarations.cannedMessages.size()]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                dialog.dismiss();
                                textToSend.setText(StaticDeclarations.cannedMessages.get(item));
                            }
                        });
                builder.show();
                return true;
            }
        });

        /*Recycler view show last added item in recycler view*/
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrink triggers this, for example the keyboard opening under
                // ADJUST_RESIZE. The 100 ms delay lets the layout settle first. With one message
                // or none, no scroll happens.
                if (bottom < oldBottom) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView.getAdapter().getItemCount() > 1)
                                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        /*Listen Enter key event on keyboard, when pressed click on ImageButton*/
        textToSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key and IME action 6 (EditorInfo.IME_ACTION_DONE) both go
                // through the send/call button, so they follow the same onClick rules. Returning
                // true consumes every editor action, including ones that do not trigger the click.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == 6))
                    imgBtnSendMsgCallBtn.performClick();
                return true;
            }
        });

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        imgBtnSendMsgCallBtn.setOnClickListener(this);
        imgBtnAudioCommands.setOnClickListener(this);

        /*Getting activity root view to show snack bar*/
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws, so every host activity
        // has to provide it.
        if (context instanceof OnMessageFragmentInteractionListener) {
            messageFragmentInteractionListener = (OnMessageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMessageFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep a reference to the activity it has left.
        messageFragmentInteractionListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 matches the RECORD_AUDIO request made in onClick. The call is placed
        // only when the first result is granted. A denial, or an empty result array, does nothing.
        if (requestCode == 100) {//make call
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                placeCall();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each click flips the shared audio flag in the handshake settings and updates the icon
        // and toast to the new state. The else-if re-tests the flag, so exactly one branch runs.
        // For example, a flag of false becomes true, shows the sound icon and "ON".
        if (id == R.id.audio_commands_imgBtn) {
                /* Audio state:
                 * Audio on / Mute
                 * On: true, Off: false.
                 * In handshake we get audio state and this button change accordingly */
                if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isEnableAudioForMessageUtility()){
                    StaticDeclarations.handShakeResponse.getSDGeneralSettings().setEnableAudioForMessageUtility(true);
                    /*Set image button drawable*/
                    imgBtnAudioCommands.setImageResource(R.drawable.sound);
                    Toast.makeText(getContext(), "Audio announcement is ON", Toast.LENGTH_SHORT).show();
                }else if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isEnableAudioForMessageUtility()){
                    StaticDeclarations.handShakeResponse.getSDGeneralSettings().setEnableAudioForMessageUtility(false);
                    /*Set image button drawable*/
                    imgBtnAudioCommands.setImageResource(R.drawable.mute);
                    Toast.makeText(getContext(), "Audio announcement is OFF", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.sendMsg_OR_CALL_imgBtn) {
                // Blank or whitespace-only text takes the call path. If RECORD_AUDIO is missing,
                // permission is requested with code 100, and the call continues in
                // onRequestPermissionsResult. Any text that is not blank goes to sendText. The
                // length test below is always true at that point, because the trimmed text was not
                // empty.
                if (textToSend.getText().toString().trim().isEmpty()) {
                    /*If no text available in edit text check for RECORD_AUDIO permission & take call*/
                    if (StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.RECORD_AUDIO))
                        placeCall();
                    else
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                } else if (textToSend.getText().toString().length() != 0) {
                    sendText();
                }
        }
    }


    /*Place call to the dispatcher via Sip*/
    private void placeCall() {
        /*Call via Phone*/
        String pstnNumber = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getASCS_HelpLine_Number();
        /*Call via Sip*/
        String sip_dispatcherExt = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDAsteriskDispatcherExt();
        // The dispatcher extension wins over the helpline number when it has more than one
        // character. For example, extension "7001" is dialled, while "" or "5" falls back to the
        // helpline number.
        if (sip_dispatcherExt.length() > 1) {
            pstnNumber = sip_dispatcherExt;
        }
        /*Check that Sip is registered*/
        if(StaticDeclarations.portSip != null && StaticDeclarations.portSip.cabDispatch.isSipOnline()) {
            StaticDeclarations.portSip.pttCall(this, pstnNumber);
        } else {
            Toast.makeText(getContext(), "Sip not registered", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendText() {
        // The text is sent untrimmed, so leading and trailing spaces reach the service as typed.
        String message = textToSend.getText().toString();
        if (message != "") {
            Map<String, String> values = new HashMap<>();
            values.put("MsgTag", StaticFunctions.getDateTime());
            values.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
            values.put("msg", message);
            // When the messenger is null, nothing is sent and the typed text stays in the field.
            if (messenger != null) {
                try {
                    Message mes = Message.obtain();
                    // Message code 35 carries the map with the time tag, device id and text.
                    mes.what = 35;
                    mes.obj = values;
                    messenger.send(mes);
                    // The local copy is added as the driver's own "ME" row, stamped with the
                    // device's current time in the shared format.
                    items.add(new DriverMessage("ME", message, StaticDeclarations.mrmsDateTimeFormat.format(new Date())));
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(items.size() - 1);
                    // Clearing the field fires the text watcher, which switches the button back to
                    // the mic icon.
                    textToSend.setText("");
                    /*Reset unread message counter*/
                    StaticDeclarations.messageUnreadCounter = 0;
                    /*Increment message total counter*/
                    StaticDeclarations.messageCounter++;
                    // Counting the sent message in messageCounter means the next history load does
                    // not treat it as unread. For example, a counter of 10 becomes 11, and a
                    // history of 11 rows then adds 11 - 11 = 0 to the unread count.
                    AppSharedPreferences.setInteger(getContext(), "UNREADMESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
                    AppSharedPreferences.setInteger(getContext(), "MESSAGECOUNTER", StaticDeclarations.messageCounter);
                } catch (Exception e) {
                    callBackExceptionListener("[Exception in MessageFragment:sendText] \n[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }
            }
        }
    }

    private ArrayList<Object> getMessagesArrayList() {
        return items;
    }

    @Override
    public void callBackExceptionListener(String Message, boolean should_Send_Message) {
        // Every error in this fragment goes through here, passing the message and the send flag
        // unchanged to LocalExceptions with the current activity.
        new LocalExceptions().LogException(getActivity(), Message, should_Send_Message);
    }

    @Override
    public void callbackResponseReceived(int request_code, JSONObject response_string, int status) {
        try {
            // A status above zero is treated as success and dispatched by request code. Zero or
            // below goes to the error branch.
            if (status > 0) {
                if (request_code == StaticClasses.APIs.RECIEVE_TEXT_MESSAGE) {
                    msgReceived(response_string);
                }
                else if (request_code == StaticClasses.APIs.GET_CANNED_MESSAGES) {
                    // The canned list is cleared and refilled. A JSON error partway through leaves
                    // it holding only the entries read so far.
                    JSONArray list = response_string.getJSONArray("CannedMessageList");
                    StaticDeclarations.cannedMessages.clear();
                    for (int j = 0; j < list.length(); j++) {
                        StaticDeclarations.cannedMessages.add(list.getJSONObject(j).getString("Message"));
                    }
                } else if (request_code == StaticClasses.APIs.GET_MESSAGE_HISTORY) {
                    JSONArray list = response_string.getJSONArray("ListOfHistoryMessages");
                    // History replaces the list completely rather than merging with messages added
                    // locally.
                    items.clear();/*Clear items*/

                    int totalMessages = list.length();

                    // Counters are reconciled against the number of history rows. With counter 10
                    // and unread 2, a history of 13 gives unread 2 + 13 - 10 = 5 and counter 13. A
                    // history of 8 rows resets both to 8. A history of exactly 10 leaves unread at
                    // 2.
                    if (totalMessages < StaticDeclarations.messageCounter) {

                        StaticDeclarations.messageCounter = totalMessages;
                        StaticDeclarations.messageUnreadCounter = StaticDeclarations.messageCounter;

                    } else {

                        StaticDeclarations.messageUnreadCounter = (StaticDeclarations.messageUnreadCounter + totalMessages - StaticDeclarations.messageCounter);

                        StaticDeclarations.messageCounter = totalMessages;
                    }


                    // The badge on SliderFragment is hidden at zero and otherwise shows the unread
                    // count as plain digits.
                    if (StaticDeclarations.messageUnreadCounter == 0) {
                        /*Set visibility gone*/
                        SliderFragment.tvCountMessages.setVisibility(View.GONE);

                    } else {
                        SliderFragment.tvCountMessages.setText(String.format("%d", StaticDeclarations.messageUnreadCounter));
                        /*Set visibility visible*/
                        SliderFragment.tvCountMessages.setVisibility(View.VISIBLE);
                    }

                    /*Save message count in shared preference*/
                    AppSharedPreferences.setInteger(getContext(), "UNREADMESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
                    // Both counters are saved before the list is rebuilt, so a JSON error in the
                    // loop below does not undo them.
                    AppSharedPreferences.setInteger(getContext(), "MESSAGECOUNTER", StaticDeclarations.messageCounter);

                    JSONObject obj;
                    for (int i = 0; i < list.length(); i++) {
                        obj = list.getJSONObject(i);
                        /*To filter SENDLOGS message */
                        if (!(obj.getString("Message")).startsWith("SENDLOGS")) {
                            // OUTBOUND rows are shown under the sender's User name, and INBOUND
                            // rows as the driver's own "ME" messages. Rows with any other
                            // direction are dropped.
                            if (obj.getString("MessageDirection").equalsIgnoreCase("OUTBOUND")) {
                                /*Broadcast message*/
                                String msg = obj.getString("Message");
                                String suffix = "";

                                // History rows carry a suffix after the first "~". "Hello~B" gives
                                // msg "Hello" and suffix "B", which is shown as a broadcast. A row
                                // with no "~" leaves suffix as "" and is shown as a dispatcher
                                // message. Any other suffix also falls to the dispatcher branch.
                                if(msg.contains("~")){
                                    // Only the first "~" splits the text. "A~B~C" gives msg "A"
                                    // and suffix "B~C", which is shown as a dispatcher message.
                                    suffix = msg.substring(msg.indexOf("~")+1);
                                    msg = msg.substring(0,msg.indexOf("~"));

                                }

                                if (suffix.equalsIgnoreCase("B")) {
                                    items.add(new BroadcastMessage(obj.getString("User"), msg, obj.getString("MessageDate")));
                                } else {
                                    /*Dispatcher message*/
                                    items.add(new DispatcherMessage(obj.getString("User"), msg, obj.getString("MessageDate")));
                                }
                            } else if (obj.getString("MessageDirection").equalsIgnoreCase("INBOUND")) {
                                /*Driver user message*/
                                items.add(new DriverMessage("ME", obj.getString("Message"), obj.getString("MessageDate")));
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The list scrolls to the newest row after every rebuild.
                    mRecyclerView.scrollToPosition(items.size() - 1);
                } else if (request_code == StaticClasses.APIs.ENABLE_DISABLE_MESSAGING){
                    /*Disable message option & change visibility of view*/
                    if (status == 1) {
                        // Status 1 disables typing, shows the notice and sets the
                        // audio-commands-on-startup flag. Status 2 reverses all three. Any other
                        // positive status changes nothing.
                        textToSend.setEnabled(false);
                        tvDisableMessages.setVisibility(View.VISIBLE);
                        StaticDeclarations.handShakeResponse.getSDGeneralSettings().setAllowAudioCommandsOnSDStartUp(true);
                    }
                    /*Enable message option & change visibility of view*/
                    else if (status == 2) {
                        textToSend.setEnabled(true);
                        tvDisableMessages.setVisibility(View.GONE);
                        StaticDeclarations.handShakeResponse.getSDGeneralSettings().setAllowAudioCommandsOnSDStartUp(false);
                    }
                }
            } else {
                /*No error snack bar for the canned messages request*/
                if(request_code != StaticClasses.APIs.GET_CANNED_MESSAGES) {
                    // A snackbar appears only when the response has a ResponseCode other than
                    // NORECORDFOUND. Responses without that key, and "no record" results, fail
                    // silently. The text is read from the lowercase "responseMessage" key.
                    if (response_string.has("ResponseCode") && response_string.getInt("ResponseCode") != StaticClasses.ResponseCode.NORECORDFOUND)
                        StaticFunctions.createSnackBar(coordinatorLayout, "[" + StaticClasses.APIs.getApiName(request_code) + "]" + response_string.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, true);
                }
            }
        } catch (JSONException e) {
            // Parsing errors are logged. Any rows already added to items stay in the list, but the
            // adapter is not notified.
            callBackExceptionListener("[Exception in MessageFragment:callbackResponseReceived(JSONException)] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        } catch (ParseException e) {
            callBackExceptionListener("[Exception in MessageFragment:callbackResponseReceived(ParseException)] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When shown, the unread count is reset and saved, the badge is hidden and the title is
        // set. When hidden, the keyboard is closed only if the message field has focus and the
        // input method is accepting text.
        super.setUserVisibleHint(isVisibleToUser);
        /*Condition for current fragment's view is visible to user or not*/
        if(isVisibleToUser){

            isVisible = true;
            /*Reset UnreadMessageCounter counter*/

            StaticDeclarations.messageUnreadCounter=0;
            AppSharedPreferences.setInteger(getContext(), "UNREADMESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
            /*Set visibility gone*/
            SliderFragment.tvCountMessages.setVisibility(View.GONE);
            /*Set action bar title*/
            ((MainActivity)getActivity()).setTitle(getString(R.string.fragment_messages));

        } else {

            isVisible = false;
            try {
                /*Hide keyboard*/
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(textToSend != null && textToSend.hasFocus() && imm.isAcceptingText())
                    StaticFunctions.hideKeyboard(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Adds a message received from the dispatcher to the list*/
    private void msgReceived(final JSONObject string_response) {
        // The list and adapter are touched only on the UI thread, so the work is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String message = string_response.getString("msg");
                    // "~B" is cut first, otherwise the first "~", and then anything from "^". For
                    // example, "Hi~B" becomes "Hi", and "Hi^x~y" becomes "Hi^x" and then "Hi".
                    if(message.contains("~B"))
                        message = message.substring(0,message.indexOf("~B"));
                    else if(message.contains("~"))
                        message = message.substring(0,message.indexOf("~"));
                    if(message.contains("^"))
                        message = message.substring(0,message.indexOf("^"));

                    // The broadcast style is chosen by the separate "broadcast" field containing
                    // "B", not by the suffix in the text. Both kinds are stamped with the device's
                    // current time, not a time from the response.
                    if (string_response.getString("broadcast").contains("B")) {
                        items.add(new BroadcastMessage(string_response.getString("Name"), message, StaticDeclarations.mrmsDateTimeFormat.format(new Date())));
                    } else
                        items.add(new DispatcherMessage(string_response.getString("Name"), message, StaticDeclarations.mrmsDateTimeFormat.format(new Date())));

                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(items.size() - 1);
                } catch (Exception e) {
                    callBackExceptionListener("[Exception in MessageFragment:msgReceived] \n[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMessageFragmentInteractionListener {
        /**
         * Declares the callback that a host activity must implement to attach this fragment.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Set in onStart from the AVL service. Every send checks it for null first, so until it is
     * set, requests are skipped.
     */
    private Messenger messenger;

    @Override
    public void onDestroy() {
        // Only delegates to the superclass; no fragment state is released here.
        super.onDestroy();
    }
}
