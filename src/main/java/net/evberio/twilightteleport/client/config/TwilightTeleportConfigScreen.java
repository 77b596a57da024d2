/*
 * Client settings screen with two tabs: the current one, whose action is empty, and a server tab
 * that first asks the server for world config access. Five buttons toggle or cycle fields of the
 * working config held by the shared state; labels are built when the screen initialises, so each
 * click runs its change and then method_41843. The footer has Reset, Cancel and Done; only Done
 * saves, and closing always goes back to the parent kept in the state. Answers from the server
 * come through onWorldConfigAccess and are matched by request id before the server config screen
 * opens.
 */
package net.evberio.twilightteleport.client.config;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.evberio.twilightteleport.TeleportConstants.ConfigUi;
import net.evberio.twilightteleport.TeleportServerConstants.UiLayout;
import net.evberio.twilightteleport.TeleportServerConstants.UiText;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.config.TwilightTeleportConfig;
import net.evberio.twilightteleport.network.WorldConfigAccessPayload;

public final class TwilightTeleportConfigScreen extends class_437 {
    /**
     * The same state object is handed to the server config screen, so both share one parent.
     */
    private final TwilightTeleportConfigScreenState state;
    /**
     * Id of the pending world config request. When it is null, every answer fails the equals check
     * and is ignored.
     */
    private UUID worldConfigRequestId;

    public TwilightTeleportConfigScreen(class_437 parent) {
        this(new TwilightTeleportConfigScreenState(parent));
    }

    TwilightTeleportConfigScreen(TwilightTeleportConfigScreenState state) {
        super(class_2561.method_43471(UiText.CONFIG_TITLE));
        this.state = state;
    }

    TwilightTeleportConfigScreenState sharedState() {
        return state;
    }

    @Override
    protected void method_25426() {
        addTabs();
        // Labels read config now, so they show values as of this initialisation.
        TwilightTeleportConfig config = state.working();
        // Screen width less padding, kept between the widget minimum and maximum, e.g. 400 wide
        // with 40 padding gives 360 before clamping.
        int width = Math.clamp(field_22789 - UiLayout.HORIZONTAL_PADDING, UiLayout.WIDGET_MIN_WIDTH,
                UiLayout.WIDGET_MAX_WIDTH);
        int x = field_22789 / 2 - width / 2;
        int y = ConfigUi.CONTENT_TOP + UiLayout.FABRIC_CONFIG_CONTENT_INSET_Y;
        // Rows go down from y in ROW_HEIGHT steps.
        addButton(setting(UiText.CONFIG_SOUND, onOff(config.sound())), x, y, width,
                () -> config.setSound(!config.sound()));
        addButton(setting(UiText.CONFIG_LETTERBOX, onOff(config.letterbox())), x, y + ConfigUi.ROW_HEIGHT, width,
                () -> config.setLetterbox(!config.letterbox()));
        addButton(setting(UiText.CONFIG_LOADING_STATUS, onOff(config.loadingStatus())), x, y + ConfigUi.ROW_HEIGHT * 2,
                width, () -> config.setLoadingStatus(!config.loadingStatus()));
        addButton(setting(UiText.CONFIG_PARTICLE_AMOUNT,
                        class_2561.method_43471(config.particleAmount().translationKey())),
                x, y + ConfigUi.ROW_HEIGHT * 3, width,
                () -> config.setParticleAmount(next(TwilightTeleportConfig.ParticleAmount.values(),
                        config.particleAmount())));
        addButton(setting(UiText.CONFIG_SHADER_QUALITY,
                        class_2561.method_43471(config.shaderPackQuality().translationKey())),
                x, y + ConfigUi.ROW_HEIGHT * 4, width,
                () -> config.setShaderPackQuality(next(TwilightTeleportConfig.ShaderQuality.values(),
                        config.shaderPackQuality())));
        addFooterButtons();
    }

    private void addTabs() {
        // Each tab gets half the width left after padding, within the tab bounds; firstX centres
        // both tabs plus the gap.
        int tabWidth = Math.clamp((field_22789 - UiLayout.FABRIC_TAB_HORIZONTAL_PADDING) / 2, UiLayout.TAB_MIN_WIDTH,
                UiLayout.TAB_MAX_WIDTH);
        int firstX = field_22789 / 2 - (tabWidth * 2 + ConfigUi.TAB_GAP) / 2;
        // Its action is empty; only the server tab does anything when pressed.
        class_4185 configTab = class_4185.method_46430(class_2561.method_43471(UiText.CONFIG_TAB), button -> {
                })
                .method_46434(firstX, ConfigUi.TAB_Y, tabWidth, ConfigUi.TAB_HEIGHT)
                .method_46431();
        configTab.field_22763 = false;
        method_37063(configTab);
        method_37063(class_4185.method_46430(class_2561.method_43471(UiText.SERVER_CONFIG_TAB),
                        button -> openServerConfig())
                .method_46434(firstX + tabWidth + ConfigUi.TAB_GAP, ConfigUi.TAB_Y, tabWidth, ConfigUi.TAB_HEIGHT)
                .method_46431());
    }

    private void addFooterButtons() {
        // Three equal buttons take a third of the width left after padding and two gaps, at most
        // CONFIG_BUTTON_MAX_WIDTH; e.g. 340 wide, 40 padding and gaps of 4 give 292 / 3 = 97.
        int buttonWidth = Math.min(UiLayout.CONFIG_BUTTON_MAX_WIDTH,
                (field_22789 - UiLayout.HORIZONTAL_PADDING - UiLayout.BUTTON_GAP * 2) / 3);
        int firstX = field_22789 / 2 - (buttonWidth * 3 + UiLayout.BUTTON_GAP * 2) / 2;
        int y = field_22790 - UiLayout.CONFIG_FOOTER_MARGIN;
        // Reset goes through addButton, so method_41843 runs after it, as after a setting change.
        // Cancel closes without saving.
        addButton(class_2561.method_43471(UiText.CONFIG_RESET), firstX, y, buttonWidth, state::resetClientConfig);
        method_37063(class_4185.method_46430(class_2561.method_43471(UiText.GUI_CANCEL), button -> method_25419())
                .method_46434(firstX + buttonWidth + UiLayout.BUTTON_GAP, y, buttonWidth, ConfigUi.WIDGET_HEIGHT)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471(UiText.GUI_DONE), button -> {
                    // Saves before closing, because closing switches to the parent screen.
                    state.saveClientConfig();
                    method_25419();
                })
                .method_46434(firstX + (buttonWidth + UiLayout.BUTTON_GAP) * 2, y, buttonWidth, ConfigUi.WIDGET_HEIGHT)
                .method_46431());
    }

    private void addButton(class_2561 message, int x, int y, int width, Runnable change) {
        method_37063(class_4185.method_46430(message, button -> {
                    change.run();
                    method_41843();
                })
                .method_46434(x, y, width, ConfigUi.WIDGET_HEIGHT)
                .method_46431());
    }

    private void openServerConfig() {
        // The request id is set first: the answer may arrive before send returns.
        worldConfigRequestId = UUID.randomUUID();
        // On false the pending id is cleared and the server config screen opens at once, without
        // waiting for an answer.
        if (!TeleportClientNetworking.requestWorldConfig(worldConfigRequestId)) {
            worldConfigRequestId = null;
            class_310.method_1551().method_1507(new TeleportServerConfigScreen(state));
        }
    }

    public void onWorldConfigAccess(WorldConfigAccessPayload payload) {
        // Answers to an older or unknown request are dropped.
        if (!payload.requestId().equals(worldConfigRequestId)) {
            return;
        }
        // No world screen follows this answer; the server screen asks on its own and shows the outcome.
        worldConfigRequestId = null;
        class_310.method_1551().method_1507(new TeleportServerConfigScreen(state));
    }

    private static class_2561 setting(String key, class_2561 value) {
        // The translated key, then ": ", then the value.
        return class_2561.method_43471(key).method_27693(": ").method_10852(value);
    }

    private static class_2561 onOff(boolean value) {
        return class_2561.method_43471(value ? UiText.OPTIONS_ON : UiText.OPTIONS_OFF);
    }

    private static <T extends Enum<T>> T next(T[] values, T current) {
        // e.g. three values with current ordinal 2 give (2 + 1) % 3 = 0, the first.
        return values[(current.ordinal() + 1) % values.length];
    }

    @Override
    public void method_25419() {
        // Both Cancel and Done end here, back at the parent screen.
        class_310.method_1551().method_1507(state.parent());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Title centred; the section label starts at centre minus an offset, but never left of the
        // minimum x.
        context.method_27534(field_22793, field_22785, field_22789 / 2, UiLayout.FABRIC_TITLE_Y, UiLayout.TITLE_COLOR);
        context.method_27535(field_22793, class_2561.method_43471(UiText.CONFIG_VISUAL_SECTION),
                Math.max(UiLayout.CONFIG_VISUAL_SECTION_MIN_X,
                        field_22789 / 2 - UiLayout.CONFIG_VISUAL_SECTION_CENTER_OFFSET),
                ConfigUi.CONTENT_TOP, UiLayout.SECONDARY_TEXT_COLOR);
    }
}
