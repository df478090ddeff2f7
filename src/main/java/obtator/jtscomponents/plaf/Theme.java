/*
 * Describes a named colour theme as three pallets, and routes effect colours to the accent pallet
 * unless an implementation overrides getPalette.
 */
package obtator.jtscomponents.plaf;

/**
 * A named colour theme: its base, accent and contrast pallets.
 */
public interface Theme {
	Pallet getBasePallet();
	Pallet getAccentPallet();
	Pallet getContrastPallet();
	String getName();

	/** The pallet effects such as the focus glow take their colour from. */
	default Pallet getPalette() {
		return getAccentPallet();
	}
}
