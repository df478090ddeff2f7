package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

class CancelAction extends TaggedAction {

    final LanguageDialog dialog;


    CancelAction(LanguageDialog parent, ActionTag tag) {
        super(tag);
        dialog = parent;
    }

    /**
     * A null result tells the caller of askForLocale that no language was chosen.
     */
    @Override public void onAction(ActionEvent ignore) {
       dialog.setSelectedLocale(null);
       dialog.dispose();
    }

}
