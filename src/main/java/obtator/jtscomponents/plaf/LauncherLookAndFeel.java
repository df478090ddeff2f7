/*
 * Builds the key/class-name list that CustomLookAndFeel merges into its UIDefaults, mapping ten
 * standard Swing UI keys to the project's delegate classes. Class names are stored rather than
 * classes, and UIDefaults creates a delegate from the name when a component asks for its UI.
 */
package obtator.jtscomponents.plaf;

import jutils.ArString;

/**
 * The table of UI class keys to this project's UI delegates.
 */
final class LauncherLookAndFeel {
	private LauncherLookAndFeel() {
	}

	/** Key, class name pairs for UIDefaults.putDefaults. */
	static Object[] getUIClasses() {
		UIClasses classes = new UIClasses();
		// Each key is the UI class ID a Swing component reports; adding a delegate means adding
		// one more pair here.
		classes.addPair("ButtonUI", LauncherRoundedButtonUI.class.getName());
		classes.addPair("CheckBoxUI", LauncherCheckBoxUI.class.getName());
		classes.addPair("ComboBoxUI", LauncherComboBoxUI.class.getName());
		classes.addPair("LabelUI", LauncherLabelUI.class.getName());
		classes.addPair("PasswordFieldUI", LauncherPasswordFieldUI.class.getName());
		classes.addPair("RadioButtonUI", LauncherRadioButtonUI.class.getName());
		classes.addPair("TextAreaUI", LauncherTextAreaUI.class.getName());
		classes.addPair("TextFieldUI", LauncherTextFieldUI.class.getName());
		classes.addPair("TextPaneUI", LauncherTextPaneUI.class.getName());
		classes.addPair("ToolTipUI", LauncherToolTipUI.class.getName());
		return classes.toArray();
	}

	/**
	 * Flat string list holding UI class key/value pairs.
	 */
	static final class UIClasses extends ArString
	{
		/**
		 * Private, so only getUIClasses creates these lists.
		 */
		private UIClasses()
	    {}
		
		/**
		 * The key goes at an even index and its value directly after it, so pairs stay adjacent.
		 */
		public void addPair( final String key, final String val )
		{
			// Key first, value second, because UIDefaults.putDefaults reads the array as
			// alternating key and value.
			super.add( key );
			super.add( val );
		}
	}
}
