package org.dalvenor.coordinatesplus.hud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.dalvenor.coordinatesplus.compat.Canvas;
import org.dalvenor.coordinatesplus.config.CoordinatesPlusConfig;
import org.dalvenor.coordinatesplus.group.GroupMarker;
import org.dalvenor.coordinatesplus.group.GroupMember;
import org.dalvenor.coordinatesplus.group.GroupPacket;
import org.dalvenor.coordinatesplus.group.GroupSession;
import org.dalvenor.coordinatesplus.position.DimensionKind;
import org.dalvenor.coordinatesplus.position.PlayerCoordinates;

/**
 * The group HUD: one row per member (face, heading and coordinates) and one row
 * per shared marker (icon, heading and coordinates).
 *
 * <p>Targets in the other portal dimension are scaled at the nether ratio 8:1 before
 * the distance is measured. Targets on another server get no heading at all.
 */
public final class GroupHud {
    private static final int HEAD_SIZE = 14;
    private static final int HEAD_GAP = 6;
    private static final int ROW_GAP = 4;
    /** Glyph drawn in place of a face on marker rows. */
    private static final String MARKER_ICON = "\u25C6";

    /**
     * One panel row: either a member (drawn with a face) or a marker (drawn with an icon).
     */
    private record Row(GroupMember member, GroupMarker marker, Component title, Component detail, int detailColor) {}

    private PanelBounds lastBounds = new PanelBounds(0, 0, 0, 0);

    public PanelBounds lastBounds() {
        return lastBounds;
    }

    public void render(Canvas canvas, LocalPlayer player, GroupSession session, int serverId, CoordinatesPlusConfig config,
            boolean editing) {
        PlayerCoordinates self = CoordinatesHud.coordinatesOf(player);
        List<Row> rows = rows(session, self, player.getYRot(), serverId);
        // Empty bounds mean the editor cannot grab a hidden panel.
        if (rows.isEmpty() && !editing) {
            // Empty group outside the editor: draw nothing.
            lastBounds = new PanelBounds(0, 0, 0, 0);
            return;
        }
        // Reached only while editing with no rows.
        if (rows.isEmpty()) {
            // Placeholder row so the panel can still be grabbed in the editor.
            rows = List.of(new Row(
                    null,
                    null,
                    Component.translatable("text.coordinatesplus.group.hud_placeholder"),
                    Component.translatable("text.coordinatesplus.group.relay." + session.relayStatus().name()
                            .toLowerCase(Locale.ROOT)),
                    DimensionTheme.MUTED_TEXT));
        }

        int lineHeight = canvas.lineHeight();
        // A row is tall enough for two text lines or the face, whichever is taller, plus the row
        // gap.
        int rowHeight = Math.max(lineHeight * 2 + 2, HEAD_SIZE) + ROW_GAP;
        int textX = Panel.PADDING + HEAD_SIZE + HEAD_GAP;
        int textWidth = 0;
        for (Row row : rows) {
            textWidth = Math.max(textWidth, Math.max(canvas.textWidth(row.title()), canvas.textWidth(row.detail())));
        }
        // The text column starts after the face column, so the width covers face, gap, widest text
        // and right padding.
        int width = textX + textWidth + Panel.PADDING;
        // The last row has no gap below it, so one ROW_GAP is taken off.
        int height = Panel.PADDING * 2 + rowHeight * rows.size() - ROW_GAP;
        float scale = config.textScale;
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        // Clamped against the scaled size, like the coordinates panel.
        int originX = Math.round(Panel.clamp(config.groupHudX, scaledWidth, canvas.width()));
        int originY = Math.round(Panel.clamp(config.groupHudY, scaledHeight, canvas.height()));
        lastBounds = new PanelBounds(originX, originY, scaledWidth, scaledHeight);

        canvas.push();
        canvas.translate(originX, originY);
        canvas.scale(scale);

        // The palette follows the local player's dimension, not any member's.
        Panel.draw(canvas, width, height, DimensionTheme.of(self.dimension()), editing, config.isGroupBackgroundEnabled);

        int rowY = Panel.PADDING;
        for (Row row : rows) {
            if (row.member() != null) {
                if (!canvas.playerFace(row.member().uuid(), Panel.PADDING, rowY, HEAD_SIZE)) {
                    // No skin — empty box in gray, same square size.
                    canvas.outline(Panel.PADDING, rowY, HEAD_SIZE, HEAD_SIZE, DimensionTheme.MUTED_TEXT);
                }
            } else if (row.marker() != null) {
                // The three-pixel inset roughly centers the glyph in the face square.
                canvas.text(MARKER_ICON, Panel.PADDING + 3, rowY + 3, DimensionTheme.TEXT, true);
            }
            canvas.text(row.title(), textX, rowY, DimensionTheme.TEXT, true);
            canvas.text(row.detail(), textX, rowY + lineHeight + 2, row.detailColor(), true);
            rowY += rowHeight;
        }

        canvas.pop();
    }

    private static List<Row> rows(GroupSession session, PlayerCoordinates self, float yaw, int serverId) {
        List<Row> rows = new ArrayList<>();
        // Members are sorted by name ignoring case so rows keep a stable order; markers keep the
        // session's order.
        session.members().stream()
                .sorted(Comparator.comparing(GroupMember::name, String.CASE_INSENSITIVE_ORDER))
                .forEach(member -> rows.add(memberRow(member, self, yaw, serverId)));
        session.markers().forEach(marker -> rows.add(markerRow(marker, self, yaw, serverId)));
        return rows;
    }

    private static Row memberRow(GroupMember member, PlayerCoordinates self, float yaw, int serverId) {
        GroupPacket.Location location = member.location();
        // A member with no location yet is shown as waiting.
        if (location == null) {
            return new Row(
                    member,
                    null,
                    Component.literal(member.name()),
                    Component.translatable("text.coordinatesplus.group.waiting"),
                    DimensionTheme.MUTED_TEXT);
        }
        // Coordinates from another server are not comparable, so only a note is shown.
        if (location.serverId() != serverId) {
            return new Row(
                    member,
                    null,
                    Component.literal(member.name()),
                    Component.translatable("text.coordinatesplus.group.other_server"),
                    DimensionTheme.MUTED_TEXT);
        }
        return new Row(
                member,
                null,
                Component.literal(heading(location, self, yaw) + member.name()),
                Component.literal(describe(location)),
                DimensionTheme.textColor(DimensionKind.fromId(location.dimension())));
    }

    private static Row markerRow(GroupMarker marker, PlayerCoordinates self, float yaw, int serverId) {
        GroupPacket.Location location = marker.location();
        // A marker on another server keeps its coordinates but loses its heading.
        String heading = location.serverId() == serverId ? heading(location, self, yaw) : "";
        return new Row(
                null,
                marker,
                Component.literal(heading).append(
                        Component.translatable("text.coordinatesplus.group.marker_title", marker.senderName())),
                Component.literal(describe(location)),
                DimensionTheme.textColor(DimensionKind.fromId(location.dimension())));
    }

    private static String describe(GroupPacket.Location location) {
        return location.x() + " " + location.y() + " " + location.z();
    }

    /**
     * Arrow toward the target and horizontal distance in meters, or an empty string
     * when the target is in a dimension that cannot be compared.
     */
    private static String heading(GroupPacket.Location target, PlayerCoordinates self, float yaw) {
        DimensionKind targetDimension = DimensionKind.fromId(target.dimension());
        double targetX = target.x();
        double targetZ = target.z();
        // Only the Overworld and Nether pair converts; any other mismatch gives no heading.
        if (targetDimension != self.dimension()) {
            boolean portalPair = self.hasCounterpart()
                    && (targetDimension == DimensionKind.OVERWORLD || targetDimension == DimensionKind.NETHER);
            if (!portalPair) {
                return "";
            }
            // Convert the target into the player's dimension, Overworld↔Nether.
            double factor = self.dimension() == DimensionKind.NETHER ? 0.125 : 8.0;
            targetX *= factor;
            targetZ *= factor;
        }
        double dx = targetX - self.x();
        double dz = targetZ - self.z();
        // Only horizontal distance counts; Y is ignored.
        long distance = Math.round(Math.sqrt(dx * dx + dz * dz));
        // The trailing space separates the heading from the name that follows it.
        return arrow(dx, dz, yaw) + " " + distance + "m ";
    }

    /**
     * Eight-point arrow toward the target, relative to the player's yaw;
     * a dot when the target is closer than one block.
     */
    static String arrow(double dx, double dz, float yaw) {
        // Under one block the squared distance is below 1, where a direction would flicker.
        if (dx * dx + dz * dz < 1.0) return "•";
        // In Minecraft, the yaw is 0 for South (+Z), 90 for West, 180 for North, 270 for East.
        double yawRad = Math.toRadians(yaw);
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);
        // Projects the offset onto the facing vector and its right-hand perpendicular.
        double forward = dx * forwardX + dz * forwardZ;
        double right = dx * -forwardZ + dz * forwardX;
        // Zero degrees means straight ahead; positive angles turn to the right.
        double degrees = Math.toDegrees(Math.atan2(right, forward));
        String[] arrows = { "↑", "↗", "→", "↘", "↓", "↙", "←", "↖" };
        // Rounds to the nearest 45-degree sector; floorMod maps negative angles, so -45 gives
        // sector 7, the up-left arrow.
        int sector = Math.floorMod(Math.round(degrees / 45.0), 8);
        return arrows[sector];
    }
}
