/*
 * Builds the OverlayComponent that FloatingFocusManager obtains from UIManager.
 */
package obtator.jtscomponents.effect;

public interface EffectFactory {
    public OverlayComponent createEffect();
}
