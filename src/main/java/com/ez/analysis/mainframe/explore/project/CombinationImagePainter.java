package com.ez.analysis.mainframe.explore.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleUtil;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This painter enables the painting of multiple images in a single cell,
 * based on the labels a cell has assigned.
 * The used images are retrieved based on the label the image is registered with
 * using the add() method.
 * This painter is intended to be used in cases where a cell needs to be painted
 * multiple images based on the value.
 * If no current image is found for the cell, no image will be painted.
 * 
 *
 */
public class CombinationImagePainter extends BackgroundPainter {
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
			+ "\u00A9 Copyright IBM Corp. 2003, 2020.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(CombinationImagePainter.class);

	/**
	 * Insertion order is the left-to-right drawing order. Adding the same label twice paints its
	 * image twice.
	 */
	private List<LabelImagePair> labelImagePairs = new ArrayList<LabelImagePair>();

	private final boolean paintBackground;

	/**
	 * Applied only between images, never before the first one.
	 */
	private int spacing;

	/**
	 * 
	 * @param spacing
	 *            The spacing in pixels between the painted images.
	 * @param paintBackground
	 *            If set to true, the background for the cell will be painted.
	 */
	public CombinationImagePainter(int spacing, boolean paintBackground) {
		this.spacing = spacing;
		this.paintBackground = paintBackground;
		L.trace("CombinationImagePainter created! spacing: " + spacing + " paintBackground: " + paintBackground);
	}

	/**
	 * Adds a image that is assigned to the given label.
	 * 
	 * @param label
	 *            The label to which the given image should be assigned.
	 * @param image
	 *            The image that should be painted if the according label is
	 *            present for a each cell.
	 */
	public void add(String label, Image image) {
		labelImagePairs.add(new LabelImagePair(label, image));
		L.trace("CombinationImagePainter added LabelImagePair for label: " + label);
	}

	/**
	 * Delivers the summary width of all known images for this cell. The known
	 * images were retrieved via the cell label(s).
	 *
	 * @param cell
	 *            Cell for which the preferred size shall be calculated.
	 * @param gc
	 *            GC for the cell.
	 * @param configRegistry
	 *            IConfigRegistry
	 * @return the wanted preferred size
	 */
	public int getPreferredWidth(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
		// Example: images 16 and 20 wide with spacing 2 give 16+2+20=38. Because the check is
		// width != 0, no spacing is added after leading zero-width images. Returns 0 when no label
		// matches.
		int width = 0;

		// iterate over all images for the cell
		for (Image image : getImages(cell)) {
			if (width != 0) {
				width += spacing;
			}
			width += image.getBounds().width;
		}

		return width;
	}

	/**
	 * Retrieves the images that are assigned to the labels of this cell.
	 * 
	 * @param cell
	 *            The cell for which the images are wanted.
	 * @return List<Image> of the known images for the cell based on the cell
	 *         labels or empty if no image for the cell is known.
	 */
	protected List<Image> getImages(ILayerCell cell) {
		// A new list is built on every call, in registration order rather than cell label order.
		// It is empty when nothing matches. paintCell triggers this three times per cell.
		List<Image> images = new ArrayList<Image>();

		// iterate over all registered LabelImagePairs
		for (LabelImagePair labelImage : labelImagePairs) {
			// if the current cell has the label related to the LabelImagePair
			if (cell.getConfigLabels().hasLabel(labelImage.getLabel())) {
				images.add(labelImage.getImage());
			}
		}

		return images;
	}

	/**
	 * Delivers the maximum height of all known images for this cell. The known
	 * images were retrieved via the cell label(s).
	 *
	 * @param cell
	 *            Cell for which the preferred size shall be calculated.
	 * @param gc
	 *            GC for the cell.
	 * @param configRegistry
	 *            IConfigRegistry
	 * @return the wanted preferred size
	 */
	public int getPreferredHeight(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
		int height = 0;

		// iterate over all images for the cell
		for (Image image : getImages(cell)) {
			// Example: images 16 and 20 high give 20. Returns 0 when there are no images.
			height = Math.max(height, image.getBounds().height);
		}

		return height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintCell(ILayerCell cell, GC gc, Rectangle bounds, IConfigRegistry configRegistry) {
		if (paintBackground) {
			// The background is painted first so the images are drawn over it.
			super.paintCell(cell, gc, bounds, configRegistry);
			L.trace("CombinationImagePainter paintCell paintBackground");
		}

		IStyle cellStyle = CellStyleUtil.getCellStyle(cell, configRegistry);

		List<Image> images = getImages(cell);

		// if we don't find an image, just exit
		if ((null == images) || (images.size() == 0)) {
			return;
		}

		// Padding comes from the total row width, so all images align as one block. Example:
		// bounds 100 wide, row 38, centered gives about 31.
		int boundX = bounds.x + CellStyleUtil.getHorizontalAlignmentPadding(cellStyle, bounds,
				getPreferredWidth(cell, gc, configRegistry));
		// Every image uses the same top offset, computed from the tallest image, so shorter images
		// sit at the top of that block.
		int paddingY = CellStyleUtil.getVerticalAlignmentPadding(cellStyle, bounds,
				getPreferredHeight(cell, gc, configRegistry));

		for (Image image : images) {
			Rectangle imageBounds = image.getBounds();
			gc.drawImage(image, boundX, bounds.y + paddingY);

			// The spacing added after the last image is never used.
			boundX += imageBounds.width + spacing;
		}

		L.trace("CombinationImagePainter paintCell images painted");
	}
}
