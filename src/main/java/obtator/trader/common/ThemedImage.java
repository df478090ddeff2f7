/*
 * Lazily loads and caches the variants of one named image: the plain image, the main icon,
 * selected and disabled icons, and an alpha mask named <name>_alpha. Images come from an
 * ImageLoader, and renderImage then redraws them at the configured size. While doing so it takes
 * each pixel's transparency from the mask and can harden edges, desaturate and tint. Each getter
 * fills its own field once, and whether it loads anything depends on UiHelper.getLockState() or
 * getLockMask(). A null name yields the EMPTY_IMAGE or EMPTY_ICON placeholder, which the getters
 * can hand back as null.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import trader.common.TraderIcons;
import obtator.jutils.ColorUtils;

public class ThemedImage implements TraderIcons {
	/**
	 * Used by every constructor that takes no ImageLoader; it does not wait for images and loads
	 * directly.
	 */
	public static final ImageLoader DEFAULT_LOADER = new ClasspathImageLoader(false);
	/**
	 * Shared by all instances; renderImage and waiting loaders block on it until an image has
	 * loaded.
	 */
	private static final ImageWaiter WAITER = new ImageWaiter();
	public static final float FULL_SCALE = 1.0f;
	/**
	 * Saturation factors for renderImage: 1 keeps the original colors, while 0.25 keeps a quarter
	 * of each channel's distance from the pixel's luminance.
	 */
	public static final float DIM_SCALE = 0.25f;

	private final String resourceName;
	private final String secondaryName, tertiaryName;
	/**
	 * fallbackLoader is loader.getParent(), or loader itself when that is null; only getHover uses
	 * it, to fetch the alpha mask.
	 */
	private final ImageLoader loader, fallbackLoader;

	/**
	 * Lazily filled caches: image backs getImage, dimmedIcon backs getIcon, icon backs
	 * getSelectedIcon and secondaryIcon backs getDisabledIcon.
	 */
	private Image image = null;
	private ImageIcon icon = null;
	private ImageIcon dimmedIcon = null;
	private ImageIcon secondaryIcon = null;
	/**
	 * Target size in pixels; -1 means the image is used as loaded, without rescaling.
	 */
	private final int width, height;
	/**
	 * Alpha mask cached by getHover.
	 */
	private Image alphaImage;
	
	private TraderIcons owner;
	/**
	 * Cache for getAlias, holding the 36 by 36 rendering from getDisabledImage.
	 */
	private Image alphaQuantile;
	
	/**
	 * Stores the value that getAlternate returns.
	 */
	public void setOwner(TraderIcons owner) {
		this.owner = owner;
	}
	
	@Override
	public TraderIcons getAlternate() {
		return owner;
	}
	
	/**
	 * 1x1 transparent placeholder for a null resource name, recognised by identity comparison.
	 */
	public static final Image EMPTY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	/**
	 * Icon built from an empty byte array, used as a marker for missing icons and recognised by
	 * identity comparison.
	 */
	public static final ImageIcon EMPTY_ICON = new ImageIcon(new byte[0]);

	/**
	 * Constructors without a loader use DEFAULT_LOADER, a single size sets both width and height,
	 * and names that are not given stay null.
	 */
	public ThemedImage(String resourceName) {
		this(resourceName, -1);
	}

	public ThemedImage(String resourceName, int widthAndHeight) {
		this(resourceName, (String) null, widthAndHeight);
	}

	public ThemedImage(String resourceName, int width, int height) {
		this(resourceName, (String) null, width, height);
	}

	public ThemedImage(String resourceName, ImageLoader loader, int width, int height) {
		this(resourceName, null, null, loader, width, height);
	}

	public ThemedImage(String resourceName, ImageLoader loader, int widthAndHeight) {
		this(resourceName, null, null, loader, widthAndHeight, widthAndHeight);
	}
	
	public ThemedImage(String resourceName, ImageLoader loader) {
		this(resourceName, loader, -1);
	}

	public ThemedImage(String resourceName, String secondaryName, int width, int height) {
		this(resourceName, secondaryName, null, DEFAULT_LOADER, width, height);
	}

	public ThemedImage(String resourceName, String secondaryName, int widthAndHeight) {
		this(resourceName, secondaryName, DEFAULT_LOADER, widthAndHeight, widthAndHeight);
	}

	public ThemedImage(String resourceName, String secondaryName, ImageLoader loader, int width, int height) {
		this(resourceName, secondaryName, null, loader, width, height);
	}

	public ThemedImage(String resourceName, String secondaryName, String tertiaryName, int width, int height) {
		this(resourceName, secondaryName, tertiaryName, DEFAULT_LOADER, width, height);
	}


	public ThemedImage(String resourceName, String secondaryName, String tertiaryName, ImageLoader loader, int width,
			int height) {
		this.resourceName = resourceName;
		this.secondaryName = secondaryName;
		this.tertiaryName = tertiaryName;
		this.loader = loader;
		// loader must not be null; when its parent is null, the loader itself also serves as the
		// fallback.
		this.fallbackLoader = loader.getParent() == null ? loader : loader.getParent();
		this.width = width;
		this.height = height;
	}

	@Override
	public Image getImage() {
		// Loads only when UiHelper.getLockState() is nonzero; otherwise the cached field is
		// returned as it is, possibly null.
		int lockState = UiHelper.getLockState();
		Image result = image;
		if (lockState != 0) {
			if (result == null)
				image = loadImage(this.resourceName);
			result = image;
		}
		if (lockState != 0)
			result = (result == EMPTY_IMAGE) ? null : image;
		return result;
	}

	@Override
	public Icon getIcon() {
		int lockState = UiHelper.getLockState();
		ImageIcon result = dimmedIcon;
		if (lockState != 0) {
			// Full color is used when there is a secondary name, no size, or a direct loader; only
			// a sized image on a non-direct loader, such as PIN at 19 pixels on PLAIN_LOADER, gets
			// the 0.25 desaturated version.
			if (result == null)
				dimmedIcon = (this.secondaryName != null)
						|| (this.width == -1) || (width != -1 && this.loader.isDirectLoad()) 
							? loadIcon(resourceName, FULL_SCALE)
							: loadIcon(resourceName, DIM_SCALE);
			result = dimmedIcon;
		}
		if (lockState != 0)
			result = (result == EMPTY_ICON) ? null : dimmedIcon;
		return result;
	}

	private ImageIcon loadIcon(String resourceName, float alpha) {
		int lockMask = UiHelper.getLockMask();
		// A null name gives EMPTY_ICON without calling the loader. When UiHelper.getLockMask() is
		// 0, a missing icon also becomes EMPTY_ICON, and a sized icon is redrawn at width x height
		// with the given saturation.
		ImageIcon result = (resourceName != null) ? this.loader.getIcon(resourceName) : EMPTY_ICON;
		if (lockMask == 0) {
			if (result == null)
				result = EMPTY_ICON;
			if (result != EMPTY_ICON && this.width != -1)
				result = new ImageIcon(scaleImage(result.getImage(), alpha));
		}
		return result;
	}
	
	/**
	 * Tints at the configured width; see the two-argument form.
	 */
	public Icon getTintedIcon(Color tint) {
		return getTintedIcon(tint, width);
	}
	
	/**
	 * The width comes from size, while the height stays the configured one; an unset (-1) width or
	 * height is the image's own. The cast expects getIcon to return an ImageIcon.
	 */
	public Icon getTintedIcon(Color tint, int size) {
		Image img = ((ImageIcon) getIcon()).getImage();
		// For FAIL, configured at 16 pixels, getTintedIcon(red, 24) yields a 24 by 16 icon; edges
		// stay soft because disable is false.
		return new ImageIcon(renderImage(img, size == -1 ? img.getWidth(null) : size, height == -1 ? img.getHeight(null) : height, false, 1f, tint));
	}

	@Override
	public Icon getSelectedIcon() {
		int lockMask = UiHelper.getLockMask();
		ImageIcon result = this.icon;
		if (lockMask == 0) {
			// Uses the same test as getIcon, but here the test chooses the name: if it passes,
			// secondaryName is loaded, and a null secondaryName gives EMPTY_ICON, reported as
			// null. For example, LOAD_SCREEN (unsized, no secondary name) has no selected icon;
			// otherwise resourceName is loaded at full color.
			if (result == null)
				this.icon = (this.secondaryName != null)
						|| (this.width == -1) 
						|| (width != -1 && this.loader.isDirectLoad())
								? loadIcon(secondaryName, FULL_SCALE)
								: loadIcon(resourceName, FULL_SCALE);
			result = this.icon;
		}
		if (lockMask == 0)
			result = (result == EMPTY_ICON) ? null : this.icon;
		return result;
	}

	@Override
	public Icon getDisabledIcon() {
		int lockMask = UiHelper.getLockMask();
		ImageIcon result = this.secondaryIcon;
		if (lockMask == 0) {
			if (result == null)
				this.secondaryIcon = (this.tertiaryName != null) || (this.width == -1) || (width != -1 && this.loader.isDirectLoad())
					? loadIcon(tertiaryName, FULL_SCALE)
					: (ImageIcon) getSelectedIcon();
			result = this.secondaryIcon;
		}
		if (lockMask == 0)
			result = (result == EMPTY_ICON) ? null : this.secondaryIcon;
		return result;
	}

	private Image loadImage(String resourceName) {
		int lockMask = UiHelper.getLockMask();
		Image result = (resourceName != null)
				? this.loader.getImage(resourceName)
				: EMPTY_IMAGE;
		// Rescales to the configured size at full color only when UiHelper.getLockMask() is 0, the
		// image is not the placeholder and a size is set; this private scaleImage keeps soft
		// edges.
		return lockMask != 0 || result == EMPTY_IMAGE || this.width == -1 ? result : scaleImage(result, FULL_SCALE);
	}

	@Override
	public Image getAlias() {
		// Returns the cached 36-pixel rendering, computing it on first use only when
		// UiHelper.getLockState() is nonzero.
		if (UiHelper.getLockState() == 0)
			return alphaQuantile;
		if (alphaQuantile == null)
			alphaQuantile = getDisabledImage();
		return alphaQuantile;
	}

	@Override
	public Image getDisabledImage() {
		// 36 is passed as both width and height, so the result is a 36 by 36 square with hardened
		// alpha edges.
		return getSizedImage(36);	
	}
	
	@Override
	public Image getSizedImage(int width) {
		return getScaledImage(width, 1f);
	}

	@Override
	public Image getScaledImage(int width, float alpha) {
		Image result;
		if (UiHelper.getLockState() != 0) {
			// Unsized images skip rendering and are returned unscaled from getImage, including its
			// caching and placeholder rules.
			if (this.width == -1)
				return getImage();
			result = (resourceName != null)
					? this.loader.getImage(resourceName)
					: EMPTY_IMAGE;
		} else
			result = this.loader.getImage(resourceName);
		// The single width is used for both dimensions, so the result is always square.
		return renderImage(result, width, width, true, alpha);
	}

	/**
	 * This public form renders at the configured size with hardened edges; the private form below
	 * keeps soft edges and takes a saturation factor.
	 */
	public Image scaleImage(Image img) {
		return renderImage(img, width, height, true, 1f);
	}

	private Image scaleImage(Image img, float alpha) {
		return renderImage(img, width, height, false, alpha);
	}
	
	private Image renderImage(Image src, int width, int height, boolean disable, float alpha) {
		return renderImage(src, width, height, disable, alpha, null);
	}
	
	/**
	 * Draws src at width x height into an ABGR image and draws the alpha mask from getHover into a
	 * grayscale image of the same size. Each pixel's alpha then becomes 255 minus the mask's gray
	 * level, so black areas of the mask are opaque and white areas transparent.
	 */
	public Image renderImage(Image src, int width, int height, boolean disable, float alpha, Color tint) {
		Image normalImg = src;
		Image alphaImg;
		BufferedImage normal;
		BufferedImage grayscale;
		int[] normalPixel = new int[4];
		int[] alphaPixel = new int[4];

		RenderingHints qualityRenderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		qualityRenderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		qualityRenderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		qualityRenderingHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		qualityRenderingHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		qualityRenderingHints.put(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
		qualityRenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		alphaImg = getHover();
		// Waits for src to finish loading, because drawImage below is given no observer and would
		// not be told about pixels that arrive later.
		WAITER.awaitImage(src);

		// width and height must be positive, since BufferedImage rejects zero or negative sizes;
		// callers therefore resolve -1 before calling.
		normal = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		grayscale = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D normal_graphics = normal.createGraphics();
		Graphics2D alpha_graphics = grayscale.createGraphics();
		normal_graphics.setRenderingHints(qualityRenderingHints);
		alpha_graphics.setRenderingHints(qualityRenderingHints);

		normal_graphics.drawImage(normalImg, 0, 0, width, height, null);
		alpha_graphics.drawImage(alphaImg, 0, 0, width, height, null);

		WritableRaster normalRaster = normal.getRaster();
		WritableRaster alphaRaster = grayscale.getRaster();

		for (int x = 0; x < width; ++x)
			for (int y = 0; y < height; ++y) {
				normalPixel = normalRaster.getPixel(x, y, normalPixel);
				alphaPixel = alphaRaster.getPixel(x, y, alphaPixel);
				// transparency is the inverted gray level of the alpha mask
				normalPixel[3] = 255 - alphaPixel[0];
				if (disable) {
					// Hardening example: a mask gray of 40 gives alpha 215, which is above 200 and
					// so becomes 255; a gray of 60 gives 195, which becomes 0.
					normalPixel[3] = (normalPixel[3] > 200) ? 255 : 0;
				}
				if (alpha != 1f) {
					 // Desaturation example at DIM_SCALE: with luminance 100 and red 200, red
					 // becomes 100 + 0.25 x (200 - 100) = 125.
					 double luma = ColorUtils.getLuminance(normalPixel);
					 normalPixel[0] = (int) (luma + alpha * (normalPixel[0] - luma));
					 normalPixel[1] = (int) (luma + alpha * (normalPixel[1] - luma));
					 normalPixel[2] = (int) (luma + alpha * (normalPixel[2] - luma));
				}
				if (tint != null) {
					// Tinting changes only the color channels; the alpha set above is kept.
					Color color = new Color(normalPixel[0], normalPixel[1], normalPixel[2]);
					color = ColorUtils.tint(color, tint);
					normalPixel[0] = color.getRed();
					normalPixel[1] = color.getGreen();
					normalPixel[2] = color.getBlue();
				}
				normalRaster.setPixel(x, y, normalPixel);
			}
		return normal;
	}

	@Override
	public Image getHover() {
		// The mask comes through fallbackLoader, which waits for images, so it is complete before
		// renderImage draws it; it is looked up only while UiHelper.getLockState() is nonzero, and
		// again on later calls if it was missing.
		if (UiHelper.getLockState() != 0) {
			if (alphaImage == null)
				alphaImage = this.fallbackLoader.getImage(getAlphaName());
		}
		return alphaImage;
	}

	/**
	 * For example, "pin" uses the mask "pin_alpha".
	 */
	protected String getAlphaName() {
		return resourceName + "_alpha";
	}

	public void flushImages() {
		// Image.flush releases the pixel data of the cached icons and of the getAlias rendering;
		// the objects themselves stay cached and rebuild their data when drawn again.
		if (UiHelper.getLockState() != 0) {
			if (dimmedIcon != null)
				dimmedIcon.getImage().flush();
			if (icon != null)
				icon.getImage().flush();
			if (alphaQuantile == null)
				return;
		} else if (dimmedIcon != null)
			icon.getImage().flush();
		alphaQuantile.flush();
	}

	/**
	 * Package-level access to the shared waiter, used by ImageLoader when it waits for images.
	 */
	static ImageWaiter getWaiter() {
		return WAITER;
	}

}
