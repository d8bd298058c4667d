// Stand-in for the host platform's form type: its name and display name.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicObjectType {
	private final String name;
	private final LocaleString displayName;

	public DynamicObjectType(String name, String displayName) {
		this.name = name;
		this.displayName = new LocaleString(displayName);
	}

	public String getName() {
		return name;
	}

	public LocaleString getDisplayName() {
		return displayName;
	}
}
