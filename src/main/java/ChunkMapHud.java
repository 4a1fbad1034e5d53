/*
 * Draws a map of the chunks around the player in one corner of the HUD, colouring each cell by
 * whether VisitStore has any visited chunk in it. register hooks onHudRender into the HUD render
 * callback. onHudRender sizes the grid from HudConfig and places it in the configured corner. It
 * then shifts the cells by the player's interpolated position inside the current block, so the map
 * scrolls smoothly. Each cell covers an odd bs by bs square of chunks, checked by anyChunkVisited.
 */
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * Draws the small chunk minimap in the selected screen corner (with margin from the edge).
 * Discovered cells use a green tint.
 */
public final class ChunkMapHud {

	private static final int GRID_PX_BASE = 78;

	/** Unvisited (grey). */
	private static final int CLR_UNVISITED = 0xAA555555;
	/** Discovered: green tint over background. */
	private static final int CLR_VISITED = 0xAA33AA33;
	/** Cell with the player (highlight). */
	private static final int CLR_HERE = 0xCCFFCC00;
	private static final int CLR_BORDER = 0xFF2A2A2A;
	private static final int CLR_MARKER = 0xFFFF2222;

	private ChunkMapHud() {
	}

	public static void register() {
		HudRenderCallback.EVENT.register(ChunkMapHud::onHudRender);
	}

	private static void onHudRender(class_332 graphics, class_9779 tickCounter) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1690.field_1842) {
			return;
		}
		class_746 player = mc.field_1724;
		if (player == null || mc.field_1687 == null) {
			return;
		}
		if (mc.field_1755 instanceof HudSettingsScreen) {
			return;
		}

		HudConfig cfg = HudConfig.INSTANCE;
		int grid = cfg.gridSize();
		int half = grid / 2;
		double s = cfg.hudScale();
		// Sizing with the defaults grid 5 and scale 1.0: gridPx 78, gapMax 2, gap round(2*5/5)=2,
		// and cell (78-4*2)/5=14. Larger grids get thinner gaps, e.g. grid 11 gives gap
		// round(10/11)=1.
		int gridPx = class_3532.method_15340((int) Math.round(GRID_PX_BASE * s), grid + 2, 400);
		int gapMax = class_3532.method_15340((int) Math.round(2 * Math.min(s, 2.0)), 1, 6);
		int gap = class_3532.method_15340((int) Math.round(gapMax * 5.0 / grid), 1, gapMax);
		int cell = (gridPx - (grid - 1) * gap) / grid;
		cell = Math.max(2, cell);
		// gridPx is rebuilt from whole cells, so leftovers from the integer division leave no
		// empty strip: grid 11 at scale 1.0 gives cell 68/11=6 and a final gridPx of 76, not 78.
		gridPx = grid * cell + (grid - 1) * gap;

		int margin = class_3532.method_15340((int) Math.round(8.0 * s), 4, 24);
		int sw = mc.method_22683().method_4486();
		int sh = mc.method_22683().method_4502();
		int ox;
		int oy;
		switch (cfg.corner()) {
			case TOP_LEFT -> {
				ox = margin;
				oy = margin;
			}
			case BOTTOM_LEFT -> {
				ox = margin;
				oy = sh - margin - gridPx;
			}
			case BOTTOM_RIGHT -> {
				ox = sw - margin - gridPx;
				oy = sh - margin - gridPx;
			}
			case TOP_RIGHT -> {
				ox = sw - margin - gridPx;
				oy = margin;
			}
			// Needed so ox and oy are definitely assigned; it places the map as TOP_RIGHT does.
			default -> {
				ox = sw - margin - gridPx;
				oy = margin;
			}
		}

		class_1923 pcp = player.method_31476();
		int pcx = pcp.field_9181;
		int pcz = pcp.field_9180;
		class_5321<class_1937> dim = mc.field_1687.method_27983();

		float pt = tickCounter.method_60637(false);
		double px = class_3532.method_16436(pt, player.field_6014, player.method_23317());
		double pz = class_3532.method_16436(pt, player.field_5969, player.method_23321());
		// The fraction of the current chunk reached by the interpolated position, kept just below
		// 1 so that dividing by bs later stays inside the block.
		double fracX = class_3532.method_15350((px - pcx * 16.0) / 16.0, 0.0, 0.999999);
		double fracZ = class_3532.method_15350((pz - pcz * 16.0) / 16.0, 0.0, 0.999999);

		int pitch = cell + gap;
		int bs = Math.max(1, cfg.chunksPerGrid());
		// An even block size drops to the odd value below it, e.g. 4 becomes 3; hb is then the
		// offset from a block's first chunk to its middle one.
		if ((bs & 1) == 0) {
			bs = Math.max(1, bs - 1);
		}
		int hb = (bs - 1) / 2;

		// Blocks align to multiples of bs in chunk coordinates, and floorDiv rounds negatives
		// down: pcx -4 with bs 3 gives anchor -6, so posInBlockX is 2 plus the fraction and fbx
		// lies between about 0.67 and 1.
		int anchorMinX = Math.floorDiv(pcx, bs) * bs;
		int anchorMinZ = Math.floorDiv(pcz, bs) * bs;
		double posInBlockX = pcx - anchorMinX + fracX;
		double posInBlockZ = pcz - anchorMinZ + fracZ;
		double fbx = class_3532.method_15350(posInBlockX / bs, 0.0, 0.999999);
		double fbz = class_3532.method_15350(posInBlockZ / bs, 0.0, 0.999999);

		// Moving the origin left and up by the player's share of a block scrolls the map. The
		// loops run to half + 1 so that one extra row and column cover the edge this shift
		// uncovers.
		float dx = (float) (-fbx * pitch);
		float dy = (float) (-fbz * pitch);

		graphics.method_25294(ox - 2, oy - 2, ox + gridPx + 2, oy + gridPx + 2, 0x88000000);
		float gx0 = ox + dx;
		float gy0 = oy + dy;
		graphics.method_44379(ox, oy, ox + gridPx, oy + gridPx);

		float yaw = (float) Math.toRadians(class_3532.method_16439(pt, player.field_5982, player.method_36454()));
		float sin = class_3532.method_15374(yaw);
		float cos = class_3532.method_15362(yaw);
		float fx = -sin;
		float fz = cos;
		// The angle of the forward vector (-sin yaw, cos yaw), turned a further quarter turn to
		// line the arrow glyph up with it. Screen y grows with z, matching the map rows.
		float arrowAngle = (float) class_3532.method_15349(fz, fx);
		arrowAngle += (float) Math.PI / 2F;

		class_327 font = mc.field_1772;
		String arrow = "\u25b2";
		int aw = font.method_1727(arrow);
		int ah = font.field_2000;
		// At scale 1.0 this is 0.45. Multi-chunk cells, whose range labels are longer, scale it by
		// 0.82, to about 0.37.
		float nameScale = (float) class_3532.method_15350(0.45 * Math.min(1.25, s), 0.25, 0.65);
		if (bs > 1) {
			nameScale *= 0.82f;
		}

		for (int gzi = -half; gzi <= half + 1; gzi++) {
			for (int gxi = -half; gxi <= half + 1; gxi++) {
				int blockMinX = anchorMinX + gxi * bs;
				int blockMinZ = anchorMinZ + gzi * bs;
				int centerCx = blockMinX + hb;
				int centerCz = blockMinZ + hb;
				boolean anyVisited = anyChunkVisited(VisitStore.INSTANCE, dim, blockMinX, blockMinZ, bs);
				boolean playerBlock = gxi == 0 && gzi == 0;
				int fill = playerBlock ? CLR_HERE : (anyVisited ? CLR_VISITED : CLR_UNVISITED);
				int gi = gxi + half;
				int gj = gzi + half;
				int cx0 = class_3532.method_15375(gx0 + gi * pitch);
				int cy0 = class_3532.method_15375(gy0 + gj * pitch);
				int cx1 = cx0 + cell;
				int cy1 = cy0 + cell;
				graphics.method_25294(cx0, cy0, cx1, cy1, fill);
				graphics.method_25294(cx0, cy0, cx1, cy0 + 1, CLR_BORDER);
				graphics.method_25294(cx0, cy1 - 1, cx1, cy1, CLR_BORDER);
				graphics.method_25294(cx0, cy0, cx0 + 1, cy1, CLR_BORDER);
				graphics.method_25294(cx1 - 1, cy0, cx1, cy1, CLR_BORDER);
				String t1;
				String t2;
				// Single-chunk cells show that chunk's x and z; larger cells show the first and
				// last chunk of the block on each axis.
				if (bs <= 1) {
					t1 = Integer.toString(centerCx);
					t2 = Integer.toString(centerCz);
				} else {
					int maxX = blockMinX + bs - 1;
					int maxZ = blockMinZ + bs - 1;
					t1 = blockMinX + "\u2013" + maxX;
					t2 = blockMinZ + "\u2013" + maxZ;
				}
				int tw1 = font.method_1727(t1);
				int tw2 = font.method_1727(t2);
				int labelColor = 0xFFFFFFFF;
				float lx0 = cx0 + cell / 2f;
				float labelTop = playerBlock ? cy0 + 1f : cy0 + 2f;

				graphics.method_51448().pushMatrix();
				graphics.method_51448().translate(lx0, labelTop);
				graphics.method_51448().scale(nameScale, nameScale);
				graphics.method_51433(font, t1, class_3532.method_15375(-tw1 / 2f), 0, labelColor, false);
				graphics.method_51433(font, t2, class_3532.method_15375(-tw2 / 2f), ah, labelColor, false);
				graphics.method_51448().popMatrix();

				if (playerBlock) {
					// The arrow sits at the player's fraction within the block, measured from the
					// cell centre: fbx 0.25 with cell 14 puts it 3.5 px left of centre.
					float relX = (float) ((fbx - 0.5) * cell);
					float relY = (float) ((fbz - 0.5) * cell);
					float acx = cx0 + cell / 2f + relX;
					float acy = cy0 + cell / 2f + relY;

					graphics.method_51448().pushMatrix();
					graphics.method_51448().translate(acx, acy);
					graphics.method_51448().rotate(arrowAngle);

					graphics.method_51433(font, arrow, class_3532.method_15375(-aw / 2f), class_3532.method_15375(-ah / 2f), CLR_MARKER, false);

					graphics.method_51448().popMatrix();
				}
			}
		}
		graphics.method_44380();
	}

	/**
	 * Walks the bs by bs chunks from the block's minimum corner and stops at the first visited
	 * one. At bs 3 a cell costs up to nine lookups per frame.
	 */
	private static boolean anyChunkVisited(VisitStore store, class_5321<class_1937> dim, int minCx, int minCz, int bs) {
		for (int iz = 0; iz < bs; iz++) {
			for (int ix = 0; ix < bs; ix++) {
				if (store.isVisited(dim, minCx + ix, minCz + iz)) {
					return true;
				}
			}
		}
		return false;
	}
}
