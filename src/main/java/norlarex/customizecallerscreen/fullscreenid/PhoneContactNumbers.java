package norlarex.customizecallerscreen.fullscreenid;

/**
 * Phone number and contact data model.
 */

public class PhoneContactNumbers {
	public String name;
	public String contact;
	public String id;
	public String photoId;

	@Override
	public String toString() {
		// Throws if name is null; a list built from these objects shows only the name.
		return name.toString();
	}

}
