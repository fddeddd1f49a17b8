package norlarex.customizecallerscreen.fullscreenid.model;

/**
 * One call of the call log, as the call log screen shows it.
 */
public class Call {
    public String name;
    public String callType;
    public String date;
    public String time;
    public String duration;
    public String contact;
}
