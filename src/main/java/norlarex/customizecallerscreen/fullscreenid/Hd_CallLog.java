/*
 * Shows the device call history grouped by phone number in an expandable list. onCreate sets up a
 * custom action-bar title and puts a synthetic entry for the caller held in Prefs at the head of
 * callLogs. It then shows a progress dialog and starts a background thread. That thread appends
 * every call-log row, newest first, to the same callLogs list. Afterwards, on the UI thread, it
 * keeps the first entry per number as a group header, builds each group's children with
 * getAllList, sets the adapter and dismisses the dialog.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.adapter.CustemContactAdapter;
import norlarex.customizecallerscreen.fullscreenid.adapter.ExpandableListAdapter;
import norlarex.customizecallerscreen.fullscreenid.model.Call;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class Hd_CallLog extends AppCompatActivity{
    CustemContactAdapter ada;
    ProgressDialog dia;
    EditText editText;
    ExpandableListView expandableListView;


    /**
     * Entry 0 is the current caller from Prefs and call-log rows follow newest first, so each
     * group's header is the earliest entry in this list for its number.
     */
    List<Call> callLogs;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While this window is shown it keeps the screen on, turns it on, and asks to dismiss the
        // keyguard.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_call_log);
        // Prefs must be loaded before its font position, name and number are read below.
        Prefs.getInstanse().loadPref(getApplicationContext());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
        TextView ve = (TextView) v.findViewById(R.id.title);
        ve.setText(this.getTitle());
        // Util.fonts is indexed by the saved font position, so the font file name comes from that
        // array entry.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
                + Util.fonts[Prefs.getInstanse().fontpos]);
        ve.setTypeface(face);
        actionBar.setCustomView(v);
        dia = new ProgressDialog(this);
        dia.setCancelable(false);
        dia.setMessage("Please wait");
        callLogs = new ArrayList<Call>();
        final Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat
                df = new SimpleDateFormat("dd-MMM-yyyy");
        String date = df.format(c.getTime());
        Call call = new Call();
        String name;
        // When the stored name is "Unknown", the number is shown as the name instead.
        if (Prefs.getInstanse().name.equals("Unknown")) {
            name = Prefs.getInstanse().number;
        } else {
            name = Prefs.getInstanse().name;
        }

        call.name = name;
        call.callType = "Incoming";
        // The synthetic entry gets the current clock time, "0 second ago" and "-Na-" rather than
        // values from the call log.
        call.date = getCurrentTimeFormat("hh:mm a");
        call.time = "0 second ago";
        call.duration = "-Na-";
        call.contact = Prefs.getInstanse().number;
        callLogs.add(call);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {


            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // The group and child listeners do nothing. Returning false from onChildClick leaves the
        // click to the list's default handling.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return false;
            }
        });
        // The dialog cannot be cancelled and stays up until the background load dismisses it on
        // the UI thread.
        dia.show();

        // The call-log query runs off the UI thread and touches views only through runOnUiThread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                getCallDetails();
            }
        });
        t.start();
    }

    public void cancel(View v) {
        finish();
    }

    /**
     * ACTION_CALL dials immediately without showing the dialer, which needs the CALL_PHONE
     * permission.
     */
    public void Call(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentTimeFormat(String s) {
        SimpleDateFormat
                df = new SimpleDateFormat(s);
        Calendar c = Calendar.getInstance();

        return df.format(c.getTime());
    }

    /**
     * Keeps only the 12-hour clock time and drops the day; a call at 14:05 shows as "02:05 PM".
     */
    public String convertDateFromLongToCompleteString(long date) {

        Date d = new Date(date);
        SimpleDateFormat dateformat = new SimpleDateFormat("hh:mm a");
        return dateformat.format(d);
    }

    /**
     * Reads every call-log row with no filter, newest first. Each row becomes a Call with a
     * display name (the cached name, or the number when that is empty), a type label, a clock
     * time, a relative time and a formatted duration.
     */
    private void getCallDetails() {

        String strOrder = CallLog.Calls.DATE + " DESC";

        Cursor cur = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, strOrder);

        while (cur.moveToNext()) {
            String callNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
            String callName = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String callDate = cur.getString(cur.getColumnIndex(CallLog.Calls.DATE));

            String callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
            String callnew = cur.getString(cur.getColumnIndex(CallLog.Calls.NEW));
            String callduration = cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION));
            // DURATION holds whole seconds, so 75 becomes "01:15".
            String duration = getDurationString(Integer.parseInt(callduration));
            // The relative time is measured against now at one-second granularity, e.g. "5 minutes
            // ago".
            String time = (String) DateUtils.getRelativeTimeSpanString(
                    Long.parseLong(callDate),
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);
            String dateReal = convertDateFromLongToCompleteString(Long.parseLong(callDate));
            // Rejected calls are labelled Incoming; any other type keeps its raw numeric string as
            // the label.
            switch (Integer.parseInt(callType)) {
                case CallLog.Calls.MISSED_TYPE:
                    callType = "Missed";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    callType = "Outgoing";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    callType = "Incoming";
                    break;
                case CallLog.Calls.REJECTED_TYPE:
                    callType = "Incoming";
                    break;
            }
            Call call = new Call();
            if (callName == null || callName.equals("")) {
                callName = callNumber;
            }
            call.name = callName;
            call.callType = callType;
            call.date = dateReal;
            call.time = time;
            call.duration = duration;
            call.contact = callNumber;

            callLogs.add(call);
        }
        System.out.println();
        // This runs only after the reading loop ends, so the adapter sees the complete list.
        runOnUiThread(new Runnable() {
            public void run() {
                List<Call> noRepeat = new ArrayList<Call>();

                // Keeps the first Call for each contact string in list order. Numbers are compared
                // as exact strings, so the same number written differently forms separate groups.
                for (Call event : callLogs) {

                    boolean isFound = false;

                    for (Call e : noRepeat) {
                        if (e.contact.equals(event.contact)) {
                            isFound = true;
                        }
                    }
                    if (!isFound) noRepeat.add(event);
                }
                // The adapter receives the headers and a map from each header to all calls with
                // that number.
                ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(Hd_CallLog.this, noRepeat, getAllList(noRepeat));
                expandableListView.setAdapter(expandableListAdapter);
                dia.dismiss();
            }
        });
        cur.close();
    }

    /**
     * Maps each header, in header order, to every callLogs entry with the same contact, header
     * included, in callLogs order. LinkedHashMap keeps insertion order, so groups appear in the
     * same order as the headers.
     */
    public LinkedHashMap<Call, List<Call>> getAllList(List<Call> noRepeat) {
        LinkedHashMap<Call, List<Call>> expandableListDetail = new LinkedHashMap<Call, List<Call>>();
        for (int i = 0; i < noRepeat.size(); i++) {
            List<Call> list = new ArrayList<Call>();
            for (int j = 0; j < callLogs.size(); j++) {
                if (noRepeat.get(i).contact.equals(callLogs.get(j).contact)) {
                    list.add(callLogs.get(j));
                }
            }
            expandableListDetail.put(noRepeat.get(i), list);
        }
        return expandableListDetail;
    }

    /**
     * Under a minute gives "0:ss" (45 gives "0:45"). Under an hour gives "mm:ss" (125 gives
     * "02:05"). Otherwise it gives "hh:mm:ss" (3725 gives "01:02:05").
     */
    private String getDurationString(int i) {
        int hours = i / 3600;
        int minutes = (i % 3600) / 60;
        int seconds = i % 60;
        String durationString;
        if (twoDigitString(hours).equals("00")) {
            if (twoDigitString(minutes).equals("00")) {
                durationString = "0" + ":"
                        + twoDigitString(seconds);
            } else {
                durationString = twoDigitString(minutes) + ":"
                        + twoDigitString(seconds);
            }
        } else {
            durationString = twoDigitString(hours) + ":"
                    + twoDigitString(minutes) + ":" + twoDigitString(seconds);
        }
        return durationString;
    }

    /**
     * Values 0 to 9 get a leading zero and 10 and above are returned as is, e.g. 7 gives "07" and
     * 42 gives "42".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up arrow closes this screen.
            case android.R.id.home:

                finish();


                return true;

            default:

                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override

    public void onPause() {

        super.onPause();

    }


}
