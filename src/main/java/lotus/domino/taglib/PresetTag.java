package lotus.domino.taglib;

//  preset allows page level attribute overrides

public class PresetTag extends AttributeDefaultTagBase {

	protected String getShortName() {
		return "<domino:preset>";
	}

	/**
	 * The attribute names this tag accepts come from Names.c_presets.
	 */
	protected String[] getNameArray() {
		return Names.c_presets;
	}

	protected void onTagInit() {
		super.onTagInit();
	}
}
