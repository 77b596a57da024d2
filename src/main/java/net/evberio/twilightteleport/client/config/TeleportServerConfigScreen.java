/*
 * Lists server mods as checkboxes; a checked box puts the mod id in a disabled set, which is sent
 * back with the payload's token on Done. In server mode the screen asks the server for its config
 * the first time its widgets are built and takes the reply through applyServerConfig. World mode
 * is built by openWorld with the payload already loaded, and it adds an editable minimum distance.
 * Only the READY status builds the search field and rows, and it is also required by canSave;
 * every other status draws a centered message instead. Widgets are rebuilt from the fields in
 * method_25426, so the query, scroll offset, distance text and disabled set outlive each rebuild,
 * and updateRows then places or hides each checkbox by filter and scroll.
 */
package net.evberio.twilightteleport.client.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.evberio.twilightteleport.TeleportConstants.AdminUi;
import net.evberio.twilightteleport.TeleportConstants.ConfigUi;
import net.evberio.twilightteleport.TeleportServerConstants.UiLayout;
import net.evberio.twilightteleport.WorldConfigValues;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.network.ServerConfigOpenPayload;
import net.evberio.twilightteleport.network.ServerModEntry;
import net.evberio.twilightteleport.network.WorldConfigOpenPayload;

public final class TeleportServerConfigScreen extends class_437 {
    private static final int LIST_TOP = AdminUi.TABBED_LIST_TOP;
    private static final int ROW_HEIGHT = AdminUi.ROW_HEIGHT;
    private static final int WIDGET_HEIGHT = AdminUi.WIDGET_HEIGHT;
    private static final int FOOTER_HEIGHT = AdminUi.FOOTER_HEIGHT;
    private static final int WORLD_DISTANCE_LABEL_Y = UiLayout.WORLD_FABRIC_DISTANCE_LABEL_Y;
    private static final int WORLD_DISTANCE_INPUT_Y = UiLayout.WORLD_FABRIC_DISTANCE_INPUT_Y;
    private static final int WORLD_DISTANCE_ERROR_Y = UiLayout.WORLD_FABRIC_DISTANCE_ERROR_Y;
    private static final int WORLD_SEARCH_Y = UiLayout.WORLD_FABRIC_SEARCH_Y;
    private static final int WORLD_LIST_TOP = UiLayout.WORLD_FABRIC_LIST_TOP;

    /**
     * LOADING until a payload is loaded, DENIED for a payload that is not allowed, UNAVAILABLE
     * when the request could not be sent, READY otherwise.
     */
    private enum Status {
        LOADING,
        DENIED,
        UNAVAILABLE,
        READY
    }

    /**
     * The index points into mods, so a checkbox can look up its entry whatever the current filter
     * hides.
     */
    private record Row(int index, class_4286 checkbox) {
    }

    /**
     * Shared with the personal config screen; it is saved on a server-mode Done and handed to any
     * personal screen this one creates.
     */
    private final TwilightTeleportConfigScreenState state;
    private final boolean worldMode;
    private boolean returnToPersonal;
    private final List<Row> rows = new ArrayList<>();
    private final List<ServerModEntry> mods = new ArrayList<>();
    /**
     * Filled from the payload, so it may hold ids that have no row; it is copied with Set.copyOf
     * when sent.
     */
    private final Set<String> disabledModIds = new HashSet<>();

    private Status status = Status.LOADING;
    /**
     * Set from an allowed payload and sent back on save; a denied payload leaves it null, which
     * makes saveAndClose return without sending.
     */
    private UUID token;
    /**
     * Counts positions among the filtered mods, not indexes into mods.
     */
    private int firstVisibleRow;
    /**
     * method_25426 runs again on every rebuild, so this flag limits the server request to one;
     * both factories set it because they already hold a payload.
     */
    private boolean requestSent;
    private String searchQuery = "";
    private String minimumDistanceText = "";
    private class_2561 distanceLabel;
    private int distanceLabelX;
    private TwilightTeleportConfigScreen worldParent;
    private class_4185 doneButton;

    TeleportServerConfigScreen(TwilightTeleportConfigScreenState state) {
        this(state, false);
    }

    private TeleportServerConfigScreen(TwilightTeleportConfigScreenState state, boolean worldMode) {
        super(class_2561.method_43471(worldMode ? "config.twilightteleport.world.title" : "config.twilightteleport.title"));
        this.state = state;
        this.worldMode = worldMode;
    }

    public static TeleportServerConfigScreen openAdmin(ServerConfigOpenPayload payload) {
        // A fresh state is created here, so its parent is null unless the constructor of that
        // state sets one.
        TeleportServerConfigScreen screen = new TeleportServerConfigScreen(new TwilightTeleportConfigScreenState(null));
        screen.requestSent = true;
        screen.loadPayload(payload);
        return screen;
    }

    public static TeleportServerConfigScreen openWorld(
            WorldConfigOpenPayload payload,
            TwilightTeleportConfigScreen parent
    ) {
        // Reusing the parent's shared state keeps the personal screen's edits when the user
        // switches tabs.
        TeleportServerConfigScreen screen = new TeleportServerConfigScreen(
                parent == null ? new TwilightTeleportConfigScreenState(null) : parent.sharedState(),
                true);
        screen.returnToPersonal = parent != null;
        screen.requestSent = true;
        screen.loadPayload(payload.config());
        screen.minimumDistanceText = WorldConfigValues.formatMinimumDistance(payload.minimumDistance());
        screen.worldParent = parent;
        return screen;
    }

    @Override
    protected void method_25426() {
        // Checkboxes are recreated on every call, so the old rows must go. doneButton is cleared
        // so the distance field's listener, added before the footer, sees null rather than a stale
        // button.
        rows.clear();
        doneButton = null;
        addTabs();
        if (status == Status.READY) {
            if (worldMode) {
                addMinimumDistance();
            }
            addSearch();
            addRows();
        }
        addFooterButtons();
        // A resize can shrink visibleRowCount and leave firstVisibleRow past the end, so the
        // scroll is clamped before rows are placed.
        clampScroll();
        updateRows();

        // World mode never sends a request because openWorld already supplied its data. If the
        // send fails, the status changes and method_41843 is called so the screen reflects the new
        // status.
        if (!requestSent && !worldMode) {
            requestSent = true;
            if (!TeleportClientNetworking.requestServerConfig()) {
                status = Status.UNAVAILABLE;
                method_41843();
            }
        }
    }

    public void applyServerConfig(ServerConfigOpenPayload payload) {
        // A server reply never replaces the world data held by a world-mode screen.
        if (worldMode) {
            return;
        }
        loadPayload(payload);
        method_41843();
    }

    /**
     * Clears the previous mods, disabled ids and scroll before filling. A denied payload leaves
     * both lists empty and the token null.
     */
    private void loadPayload(ServerConfigOpenPayload payload) {
        mods.clear();
        disabledModIds.clear();
        firstVisibleRow = 0;
        if (!payload.allowed()) {
            token = null;
            status = Status.DENIED;
            return;
        }
        token = payload.token();
        mods.addAll(payload.mods());
        disabledModIds.addAll(payload.disabledModIds());
        status = Status.READY;
    }

    private void addSearch() {
        int listWidth = Math.clamp(this.field_22789 - UiLayout.HORIZONTAL_PADDING, UiLayout.WIDGET_MIN_WIDTH,
                UiLayout.ADMIN_LIST_MAX_WIDTH);
        class_342 search = new class_342(field_22793, this.field_22789 / 2 - listWidth / 2,
                worldMode ? WORLD_SEARCH_Y : UiLayout.FABRIC_ADMIN_SEARCH_Y,
                listWidth, WIDGET_HEIGHT, class_2561.method_43471("config.twilightteleport.admin.search"));
        search.method_1880(UiLayout.ADMIN_SEARCH_MAX_LENGTH);
        search.method_47404(class_2561.method_43471("config.twilightteleport.admin.search").method_27692(class_124.field_1080));
        search.method_1852(searchQuery);
        // Each query edit jumps back to the top, so a short filtered list is never shown from an
        // offset past its end.
        search.method_1863(query -> {
            searchQuery = query;
            firstVisibleRow = 0;
            updateRows();
        });
        method_37063(search);
    }

    private void addMinimumDistance() {
        // The field is sized to a sample string plus padding. Label, gap and field are centered as
        // one group: with width 400, label 100, gap 4 and field 60, the label starts at 118 and
        // the field at 222.
        int fieldWidth = field_22793.method_1727(UiLayout.WORLD_DISTANCE_WIDTH_SAMPLE)
                + UiLayout.WORLD_DISTANCE_HORIZONTAL_PADDING;
        distanceLabel = class_2561.method_43471("config.twilightteleport.world.minimum_distance").method_27693(" :");
        int labelWidth = field_22793.method_1727(distanceLabel.getString());
        int gap = UiLayout.WORLD_DISTANCE_LABEL_GAP;
        distanceLabelX = (field_22789 - labelWidth - gap - fieldWidth) / 2;
        class_342 distance = new class_342(field_22793, distanceLabelX + labelWidth + gap, WORLD_DISTANCE_INPUT_Y,
                fieldWidth, WIDGET_HEIGHT, class_2561.method_43471("config.twilightteleport.world.minimum_distance"));
        distance.method_1880(UiLayout.WORLD_DISTANCE_MAX_LENGTH);
        // The filter only limits which characters can be typed; parseMinimumDistance still decides
        // whether the text is a valid distance.
        distance.method_1890(WorldConfigValues::isDistanceInput);
        distance.method_1852(minimumDistanceText);
        // Done is re-checked on each edit, so its field_22763 follows whether the text parses.
        distance.method_1863(value -> {
            minimumDistanceText = value;
            if (doneButton != null) {
                doneButton.field_22763 = canSave();
            }
        });
        method_37063(distance);
    }

    private void addTabs() {
        // Two equal tabs share the width minus padding; for example, 300 usable pixels gives 150
        // each, clamped to the tab limits, and the pair plus the gap is centered.
        int tabWidth = Math.clamp((field_22789 - UiLayout.FABRIC_TAB_HORIZONTAL_PADDING) / 2, UiLayout.TAB_MIN_WIDTH,
                UiLayout.TAB_MAX_WIDTH);
        int totalWidth = tabWidth * 2 + ConfigUi.TAB_GAP;
        int firstX = this.field_22789 / 2 - totalWidth / 2;
        method_37063(class_4185.method_46430(
                        class_2561.method_43471("config.twilightteleport.tab.config"),
                        button -> class_310.method_1551().method_1507(
                                worldParent != null ? worldParent
                                        : new TwilightTeleportConfigScreen(state)))
                .method_46434(firstX, ConfigUi.TAB_Y, tabWidth, ConfigUi.TAB_HEIGHT)
                .method_46431());

        class_4185 serverConfigTab = class_4185.method_46430(
                        class_2561.method_43471("config.twilightteleport.tab.server_config"), button -> {
                        })
                .method_46434(firstX + tabWidth + ConfigUi.TAB_GAP, ConfigUi.TAB_Y, tabWidth, ConfigUi.TAB_HEIGHT)
                .method_46431();
        // The tab for the current screen has a no-op handler and its field_22763 cleared.
        serverConfigTab.field_22763 = false;
        method_37063(serverConfigTab);
    }

    private void addRows() {
        int listWidth = Math.clamp(this.field_22789 - UiLayout.HORIZONTAL_PADDING, UiLayout.WIDGET_MIN_WIDTH,
                UiLayout.ADMIN_LIST_MAX_WIDTH);
        int x = this.field_22789 / 2 - listWidth / 2;
        // Every mod gets a checkbox whatever the query; updateRows hides the ones that do not
        // match or are scrolled out.
        for (int i = 0; i < mods.size(); i++) {
            ServerModEntry mod = mods.get(i);
            class_4286 checkbox = class_4286.method_54787(label(mod), this.field_22793)
                    .method_54789(x, listTop())
                    .method_61131(listWidth)
                    .method_54794(disabledModIds.contains(mod.modId()))
                    .method_54791((widget, selected) -> {
                        if (selected) {
                            disabledModIds.add(mod.modId());
                        } else {
                            disabledModIds.remove(mod.modId());
                        }
                    })
                    .method_54788();
            method_37063(checkbox);
            rows.add(new Row(i, checkbox));
        }
    }

    private void addFooterButtons() {
        int gap = UiLayout.BUTTON_GAP;
        int buttonWidth = Math.min(UiLayout.ADMIN_BUTTON_MAX_WIDTH, Math.max(UiLayout.ADMIN_BUTTON_MIN_WIDTH,
                (this.field_22789 - UiLayout.ADMIN_BUTTON_HORIZONTAL_PADDING) / 2));
        int totalWidth = buttonWidth * 2 + gap;
        int firstX = this.field_22789 / 2 - totalWidth / 2;
        // The footer is anchored to the bottom, so its y follows the screen height.
        int buttonY = this.field_22790 - UiLayout.ADMIN_FOOTER_MARGIN;

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
                .method_46434(firstX, buttonY, buttonWidth, WIDGET_HEIGHT)
                .method_46431());
        doneButton = class_4185.method_46430(class_2561.method_43471("gui.done"), button -> saveAndClose())
                .method_46434(firstX + buttonWidth + gap, buttonY, buttonWidth, WIDGET_HEIGHT)
                .method_46431();
        doneButton.field_22763 = canSave();
        method_37063(doneButton);
    }

    /**
     * The token is not checked here; saveAndClose does that separately.
     */
    private boolean canSave() {
        return status == Status.READY
                && (!worldMode || WorldConfigValues.parseMinimumDistance(minimumDistanceText).isPresent());
    }

    private int listTop() {
        return worldMode ? WORLD_LIST_TOP : LIST_TOP;
    }

    private class_2561 label(ServerModEntry mod) {
        return class_2561.method_43470(mod.displayName() + " [" + mod.modId() + "]");
    }

    /**
     * The bottom is floored at the list top, so a short window gives zero rows rather than a
     * negative count. With a top of 60, a bottom of 200 and rows of 24, this gives (200 - 60) / 24
     * = 5 rows.
     */
    private int visibleRowCount() {
        int listBottom = Math.max(listTop(), this.field_22790 - FOOTER_HEIGHT);
        return Math.max(0, (listBottom - listTop()) / ROW_HEIGHT);
    }

    private int filteredCount() {
        int count = 0;
        for (ServerModEntry mod : mods) {
            if (AdminModSearch.matches(mod.displayName(), mod.modId(), searchQuery)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the offset within 0 to matches minus visible rows; 12 matches with 5 visible allow at
     * most 7.
     */
    private void clampScroll() {
        int maxFirst = Math.max(0, filteredCount() - visibleRowCount());
        firstVisibleRow = Math.max(0, Math.min(firstVisibleRow, maxFirst));
    }

    /**
     * Walks the rows in mod order and counts only matches. Each match gets its position among the
     * matches minus the scroll offset, and non-matches get -1. With offset 3 and 5 visible rows,
     * the fourth match sits at the list top and the ninth (relative 5) is hidden. Hidden rows
     * still get a y value, but both of their flags are cleared.
     */
    private void updateRows() {
        int visibleRows = visibleRowCount();
        // Gives the same width as the clamp in addRows and addSearch, so the rows line up with the
        // search field.
        int listWidth = Math.min(UiLayout.ADMIN_LIST_MAX_WIDTH,
                Math.max(UiLayout.WIDGET_MIN_WIDTH, this.field_22789 - UiLayout.HORIZONTAL_PADDING));
        int x = this.field_22789 / 2 - listWidth / 2;
        int filteredIndex = 0;
        for (Row row : rows) {
            ServerModEntry mod = mods.get(row.index());
            boolean matches = AdminModSearch.matches(mod.displayName(), mod.modId(), searchQuery);
            int relativeIndex = matches ? filteredIndex++ - firstVisibleRow : -1;
            boolean visible = matches && relativeIndex >= 0 && relativeIndex < visibleRows;
            row.checkbox().field_22764 = visible;
            row.checkbox().field_22763 = visible;
            row.checkbox().method_46421(x);
            row.checkbox().method_46419(listTop() + relativeIndex * ROW_HEIGHT);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each scroll event moves one row whatever its size; a positive amount moves toward the
        // top. With nothing to scroll, the event goes to the superclass.
        if (status == Status.READY && verticalAmount != 0 && filteredCount() != 0 && visibleRowCount() != 0) {
            firstVisibleRow += verticalAmount > 0 ? -1 : 1;
            clampScroll();
            updateRows();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void saveAndClose() {
        if (!canSave() || token == null) {
            return;
        }
        if (worldMode) {
            // orElseThrow cannot throw here because canSave has just confirmed that the text
            // parses.
            double minimumDistance = WorldConfigValues.parseMinimumDistance(minimumDistanceText)
                    .orElseThrow();
            // If the world send fails, the screen stays open and keeps the edits.
            if (!TeleportClientNetworking.sendWorldConfig(
                    token, Set.copyOf(disabledModIds), minimumDistance)) {
                return;
            }
        } else {
            // Client settings are saved before the send, and the send result is not checked, so
            // this path always closes.
            state.saveClientConfig();
            TeleportClientNetworking.sendServerConfig(token, Set.copyOf(disabledModIds));
        }
        method_25419();
    }

    @Override
    public void method_25419() {
        // Prefers worldParent, then a new personal screen when returnToPersonal is set, and
        // otherwise state.parent().
        class_310.method_1551().method_1507(worldParent != null ? worldParent
                : returnToPersonal ? new TwilightTeleportConfigScreen(state) : state.parent());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, UiLayout.FABRIC_TITLE_Y,
                UiLayout.TITLE_COLOR);

        if (status == Status.READY) {
            renderReadyContent(context);
            return;
        }

        class_2561 message = switch (status) {
            case LOADING -> class_2561.method_43471("config.twilightteleport.server_config.loading");
            case DENIED -> class_2561.method_43471("config.twilightteleport.server_config.no_permission");
            case UNAVAILABLE -> class_2561.method_43471("config.twilightteleport.server_config.unavailable");
            // READY has already returned above; the case is there because a switch expression on
            // an enum must cover every constant.
            case READY -> class_2561.method_43473();
        };
        // Centers the message vertically by subtracting half the font height from the middle of
        // the screen.
        context.method_27534(this.field_22793, message, this.field_22789 / 2, this.field_22790 / 2 - this.field_22793.field_2000 / 2,
                status == Status.DENIED ? UiLayout.DENIED_TEXT_COLOR : UiLayout.SECONDARY_TEXT_COLOR);
    }

    private void renderReadyContent(class_332 context) {
        context.method_27534(field_22793, class_2561.method_43471(
                        worldMode ? "config.twilightteleport.world.settings"
                                : "config.twilightteleport.server_config.description"),
                field_22789 / 2, UiLayout.SERVER_CONFIG_DESCRIPTION_Y, UiLayout.SECONDARY_TEXT_COLOR);
        if (worldMode) {
            context.method_27534(field_22793, class_2561.method_43471(
                            "config.twilightteleport.server_config.description"),
                    field_22789 / 2, UiLayout.WORLD_FABRIC_LIST_DESCRIPTION_Y, UiLayout.SECONDARY_TEXT_COLOR);
        }
        if (worldMode) {
            context.method_27535(field_22793, distanceLabel, distanceLabelX, WORLD_DISTANCE_LABEL_Y,
                    UiLayout.SECONDARY_TEXT_COLOR);
            // The error is shown whenever the text fails to parse, which is the same test canSave
            // uses.
            if (WorldConfigValues.parseMinimumDistance(minimumDistanceText).isEmpty()) {
                context.method_27534(field_22793,
                        class_2561.method_43471("config.twilightteleport.world.distance_invalid"),
                        field_22789 / 2, WORLD_DISTANCE_ERROR_Y, 0xFF5555);
            }
        }
        // Tells an empty mod list apart from a query that matches nothing.
        if (mods.isEmpty() || filteredCount() == 0) {
            context.method_27534(
                    field_22793,
                    class_2561.method_43471(mods.isEmpty()
                            ? "config.twilightteleport.server_config.no_mods"
                            : "config.twilightteleport.admin.no_matches"),
                    field_22789 / 2,
                    listTop() + UiLayout.ADMIN_EMPTY_LIST_INSET_Y,
                    UiLayout.SECONDARY_TEXT_COLOR);
        }

        int filteredCount = filteredCount();
        int maxFirst = Math.max(0, filteredCount - visibleRowCount());
        // Only drawn when the matches overflow the visible rows. With offset 3, 5 visible rows and
        // 12 matches, the label reads 4-8 / 12.
        if (maxFirst > 0 && visibleRowCount() > 0) {
            String position = (firstVisibleRow + 1) + "-"
                    + Math.min(filteredCount, firstVisibleRow + visibleRowCount())
                    + " / " + filteredCount;
            context.method_27535(field_22793, class_2561.method_43470(position),
                    Math.max(UiLayout.ADMIN_PAGE_LABEL_MIN_X, field_22789 - UiLayout.ADMIN_PAGE_LABEL_RIGHT_PADDING),
                    worldMode ? 168 : UiLayout.FABRIC_ADMIN_PAGE_LABEL_Y, UiLayout.MUTED_TEXT_COLOR);
        }
    }
}
