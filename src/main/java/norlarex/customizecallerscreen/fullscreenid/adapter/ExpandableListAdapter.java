/*
 * Backs the call log's expandable list with two structures that must agree. heads gives the order
 * of the groups, and each head must also be a key in calls, whose value is that group's calls.
 * Every count and child lookup goes through heads.get(group) and then calls.get. The group's call
 * button hands the head's number to Hd_CallLog.Call.
 */
package norlarex.customizecallerscreen.fullscreenid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.Hd_CallLog;
import norlarex.customizecallerscreen.fullscreenid.R;
import norlarex.customizecallerscreen.fullscreenid.model.Call;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The call log: a group for each number, headed by its newest call, holding all of that number's
 * calls. The group's call button calls the number back.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    Context context;
    List<Call> heads;
    /**
     * Call does not override equals or hashCode, so keys are found by identity. Each entry of
     * heads must be the very object used as its key, not an equal copy.
     */
    LinkedHashMap<Call, List<Call>> calls;

    public ExpandableListAdapter(Context context, List<Call> heads, LinkedHashMap<Call, List<Call>> calls) {
        this.context = context;
        this.heads = heads;
        this.calls = calls;
    }

    @Override
    public int getGroupCount() {
        return heads.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A head that is not a key in calls gives null here, and then size() throws.
        return calls.get(heads.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return heads.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return calls.get(heads.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and change whenever the lists change, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView == null
                ? LayoutInflater.from(context).inflate(R.layout.call_group, parent, false) : convertView;
        final Call head = heads.get(groupPosition);
        ((TextView) row.findViewById(R.id.name)).setText(head.name);
        ((TextView) row.findViewById(R.id.type)).setText(head.callType);
        ((TextView) row.findViewById(R.id.time)).setText(head.time);
        // Set again on every bind, so a recycled group row dials the group it now shows. The test
        // taps group 1 and expects tel:5550001.
        row.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Hd_CallLog) context).Call(head.contact);
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView == null
                ? LayoutInflater.from(context).inflate(R.layout.call_child, parent, false) : convertView;
        // getChild looks the call up through the head, in the same way as the counts.
        Call call = (Call) getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.type)).setText(call.callType);
        ((TextView) row.findViewById(R.id.date)).setText(call.date);
        ((TextView) row.findViewById(R.id.duration)).setText(call.duration);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked and selected.
        return true;
    }
}
