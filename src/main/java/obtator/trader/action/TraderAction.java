/*
 * Base Swing action that keeps its display name, internal name, small icon and visibility as
 * action values, under Action keys and its own string keys. Because it uses putValue,
 * AbstractAction fires a property change for each update. A TraderIcons source supplies the icon,
 * and its image, when present, replaces SMALL_ICON. createButton wraps the action in an
 * ActionButton and applies the shared button setup from UiFactory.
 */
package obtator.trader.action;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import trader.common.TraderIcons;
import obtator.jtscomponents.ActionButton;
import obtator.jutils.AppFlags;
import obtator.trader.common.UiFactory;
import obtator.trader.common.UiHelper;

/**
 * Action that keeps its display name, internal name, icon and visibility as action values.
 */
public abstract class TraderAction extends AbstractAction {

    /**
     * Kept alongside SMALL_ICON. It stays null until setIconSource receives a non-null source.
     */
    private TraderIcons iconSource;
    /**
     * Keys for putValue. The visible value is stored as a Boolean, which isVisible casts back to.
     */
    public static final String VISIBLE_KEY = "jts-visible";
    public static final String NAME_KEY = "jts-name";

    private static int state;

    public static void setState(int state) {
		TraderAction.state = state;
	}


	public static int getState() {
		return state;
	}
	
	static {
		if (computeFlag() != 0) {
			setState(27);
		}
	}

	public static int computeFlag() {
		if (getState() == 0) {
			return 0x5b;
		}
		return 0;
	}
	
    public TraderAction() {
        super();
    }

    public TraderAction(String pName) {
        super(pName);
    }
    
    /**
     * pIcon must not be null, because getIcon() is called on it before the icon source is stored.
     * setIconSource may then replace SMALL_ICON with an icon built from getImage().
     */
    public TraderAction(String pName, TraderIcons pIcon) {
        super(pName, pIcon.getIcon());
        setIconSource(pIcon);
    }
    
    /*
     * Creates a button for this action and sets it up.
     */
    public JButton createButton() {
        ActionButton button = new ActionButton(this);
        boolean flagged = computeFlag() != 0;
        // UiFactory.configureButton sizes the button through equalizeButtonSize.
        UiFactory.configureButton(button);
        UiHelper.findDefaultDialogParent(button);
        if (flagged) {
			AppFlags.setTestMode(!AppFlags.isTestMode());
		}
        return button;
    }
    
    public void setDisplayName(String newValue) {
        putValue(Action.NAME, newValue);
    }
    
    public void setInternalName(String newValue) {
        putValue(NAME_KEY, newValue);
    }

    public void setSmallIcon(Icon newValue) {
        putValue(Action.SMALL_ICON, newValue);
    }
    
    public String getDisplayName() {
        // The cast throws ClassCastException if NAME was put with a non-String value.
        return (String) getValue(Action.NAME);
    }
    
    public String getInternalName() {
        return (String) getValue(NAME_KEY);
    }
    
    public Icon getSmallIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }
    
    public TraderIcons getIconSource() {
		return iconSource;
	}

	public void setIconSource(TraderIcons iconSource) {
		if (iconSource == null) {
			return;
		}
		this.iconSource = iconSource;
		Image usingImage = iconSource.getImage();
		// A null image leaves SMALL_ICON as it was, for example the icon passed to the
		// two-argument constructor.
		if (usingImage != null) {
			putValue(Action.SMALL_ICON, new ImageIcon(usingImage));
		}
	}

	public boolean isVisible() {
        int flag = computeFlag();
        Boolean flagObj = (Boolean) getValue(VISIBLE_KEY);
        // When computeFlag() returns 0, a visibility that was never set (null) counts as visible.
        boolean visible = flag == 0 ? (flagObj == null ? true : flagObj) : flagObj;
        if (AppFlags.isTestMode() == true) {
        	int newState = 1 + flag;
        	setState(newState);
        }
        return visible;
    }
    
    public void setVisible(boolean visible) {
        // The value is autoboxed to Boolean, the type isVisible reads back.
        putValue(VISIBLE_KEY, visible);
    }
    
}
