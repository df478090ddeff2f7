/*
 * Builds the focus-glow overlay that DarkMetalTheme registers under FloatingFocus.effectFactory.
 * Each createEffect call makes a new FocusGlow from whatever theme ThemeManager reports at that
 * moment.
 */
package obtator.jtscomponents.plaf.dark;

import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.FocusGlow;
import obtator.jtscomponents.effect.OverlayComponent;
import obtator.jtscomponents.plaf.ThemeManager;

class DarkFocusEffectFactory implements EffectFactory
{

	final DarkMetalTheme	owner;

	DarkFocusEffectFactory(DarkMetalTheme owner)
	{
		this.owner = owner;
	}
	
	@Override public OverlayComponent createEffect()
	{
		return new FocusGlow(ThemeManager.getTheme(), 1, 1, 1, 5, 5, 5);
	}
}
