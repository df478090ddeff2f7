package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

class OkAction extends TaggedAction {

    final LanguageDialog dialog;


    OkAction(LanguageDialog parent, ActionTag tag) {
        super(tag);
        dialog = parent;
    }

    /**
     * Applies the checked language first, making its locale the dialog result, then disposes so
     * askForLocale returns it.
     */
    @Override public void onAction(ActionEvent ignore) {
        dialog.setSelectedLocale( dialog.getAppliedLocale() );
        dialog.dispose();
    }

}
