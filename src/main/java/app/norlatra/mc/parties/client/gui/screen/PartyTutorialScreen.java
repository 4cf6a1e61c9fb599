/*
 * Shows a tabbed, scrolling help panel with four pages (general info, features, commands,
 * roadmap), along with screen music and a short slide-and-fade entrance. Setup computes a centered
 * panel and places a mute button and one button per Tab. It then builds the selected tab's list of
 * ContentElements. Choosing a tab resets the scroll, rebuilds that list and refreshes the tab
 * buttons' state. Each frame, the render pass eases the panel in, draws the frame and logo, then
 * stacks the elements top to bottom inside a clipped, scrollable box, and afterwards draws
 * whichever tooltip the elements stored through the TrackableTooltip setters. Click and scroll
 * handling repeat the render pass's layout arithmetic, so offsets and sizes must be changed in
 * both places together.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties._lytecore.api.gui.ActionRowElement;
import app.norlatra.mc.parties._lytecore.api.gui.ContentElement;
import app.norlatra.mc.parties._lytecore.api.gui.ImageElement;
import app.norlatra.mc.parties._lytecore.api.gui.InlineParagraphElement;
import app.norlatra.mc.parties._lytecore.api.gui.TableElement;
import app.norlatra.mc.parties._lytecore.api.gui.TextBlockElement;
import app.norlatra.mc.parties._lytecore.api.gui.TrackableTooltip;
import app.norlatra.mc.parties._lytecore.api.gui.screen.MusicScreen;
import app.norlatra.mc.parties._lytecore.client.gui.misc.ScreenMusicController;
import app.norlatra.mc.parties._lytecore.client.gui.widget.MusicMuteButton;
import app.norlatra.mc.parties.client.gui.tutorial.UITutorial;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/**
 * The Party Tutorial Screen explaining the mod's core functionalities and roadmap.
 */
public class PartyTutorialScreen extends Screen implements TrackableTooltip, MusicScreen {

    /**
     * The screen-specific background music event to play.
     * @return The SoundEvent for the screen music.
     */
    @Override
    public SoundEvent getScreenMusic() {
        return SoundEvents.f_184218_;
    }

    /**
     * The beats per minute (BPM) for the screen-specific background music.
     * @return The BPM value.
     */
    @Override
    public float getBpm() {
        return 92f;
    }

    /**
     * Drawn scaled down from its 2048x482 source size to the 180x42 display size given by the
     * constants below.
     */
    private static final ResourceLocation LOGO_TEXTURE = ResourceLocation.fromNamespaceAndPath("parties", "textures/logo.png");
    /**
     * One preview per row of the features table; the files are not used in numeric order, since
     * feature_8 heads the table.
     */
    private static final ResourceLocation FEATURE_HUD_EDITOR = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_1.png");
    private static final ResourceLocation FEATURE_TEMPLATE_CREATOR = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_2.png");
    private static final ResourceLocation FEATURE_MODDED_ELEMENTS = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_3.png");
    private static final ResourceLocation FEATURE_PLAYER_TRACKING = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_4.png");
    private static final ResourceLocation FEATURE_XP_SHARING = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_5.png");
    private static final ResourceLocation FEATURE_FRIENDLY_FIRE = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_6.png");
    private static final ResourceLocation FEATURE_SPELL_TAGGING = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_7.png");
    private static final ResourceLocation FEATURE_TUTORIAL = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/feature/feature_8.png");
    /**
     * Vanilla block texture handed to RenderUtils.renderBackground as the panel's backdrop.
     */
    private static final ResourceLocation DEEPSLATE_TILES_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/deepslate_tiles.png");

    /**
     * Side length in pixels of the mute and close buttons; drawCenteredScaledString centres on a
     * fixed +8 offset, so it assumes this stays 16.
     */
    private static final int CORNER_BTN_SIZE = 16;

    /**
     * Source size of the logo texture, passed as both the region and the texture size so the whole
     * image is squeezed into the display size; 2048/482 is about 4.25 and 180/42 about 4.29, so
     * the aspect ratio is nearly kept.
     */
    private static final int ORIGINAL_LOGO_WIDTH = 2048;
    private static final int ORIGINAL_LOGO_HEIGHT = 482;
    private static final int DISPLAY_LOGO_WIDTH = 180;
    private static final int DISPLAY_LOGO_HEIGHT = 42;

    /**
     * Reset at the start of every content pass, filled through the setHoveredTooltip overrides
     * while elements render, and read once clipping has ended; when the stack check passes, the
     * text tooltip is skipped.
     */
    private ItemStack hoveredTooltipStack = ItemStack.f_41583_;
    private Component hoveredTooltipText = null;

    /**
     * The tabs of the tutorial screen.
     */
    public enum Tab
    {
        /**
         * Declaration order fixes the left-to-right order of the tab buttons and the index that
         * updateTabButtonStates uses to pair each button with its tab.
         */
        GENERAL("tutorial.parties.tab.general"),
        FEATURES("tutorial.parties.tab.features"),
        COMMANDS("tutorial.parties.tab.commands"),
        ROADMAP("tutorial.parties.tab.roadmap");

        private final String translationKey;

        Tab(String translationKey)
        {
            this.translationKey = translationKey;
        }

        public Component getComponent()
        {
            // Builds a translatable component from the key, so the label follows the client's
            // language.
            return Component.m_237115_(this.translationKey);
        }
    }

    /**
     * Not reset by the setup method, so re-running setup keeps the tab the user was on.
     */
    private Tab currentTab = Tab.GENERAL;
    /**
     * Filled in Tab declaration order, so index i always belongs to Tab.values()[i].
     */
    private final List<Button> tabButtons = new ArrayList<>();
    /**
     * Pixels scrolled down from the top of the content; input can push it out of range for a
     * moment, and renderScrollableContent clamps it back before each draw.
     */
    private float scrollAmount = 0f;

    // Content elements of the selected tab, rebuilt only when the tab changes.
    private final List<ContentElement> currentContentElements = new ArrayList<>();

    /**
     * Creates a new Party Tutorial Screen.
     */
    public PartyTutorialScreen() {
        super(Component.m_237115_("tutorial.parties.title"));
    }

    /**
     * Sets the hovered item stack for Minecraft's native tooltip.
     * @param stack The item stack to display, or empty stack to stop.
     */
    @Override
    public void setHoveredTooltip(ItemStack stack) {
        this.hoveredTooltipStack = stack;
    }

    /**
     * Sets the hovered text component to display inside a tooltip.
     * @param component The text component.
     */
    @Override
    public void setHoveredTooltip(Component component) {
        this.hoveredTooltipText = component;
    }

    /**
     * Unanimated panel geometry computed by the setup method; the render pass adds a vertical
     * slide offset to panelTop, but click handling uses these values as they are.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelLeft;
    private int panelTop;

    /**
     * The entrance runs for 12 ticks; animationTicks climbs from 0 and stops at this value.
     */
    private static final float ANIMATION_DURATION_TICKS = 12f;
    private float animationTicks = 0f;

    /**
     * Guards the one-time start of the entrance animation and screen music.
     */
    private boolean initializedAudioAndAnimation = false;

    /**
     * Initializes the screen layout and interactable tab widgets.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Trigger entrance animation and screen music controller on first initial setup
        if (!initializedAudioAndAnimation) {
            initializedAudioAndAnimation = true;
            this.animationTicks = 0f;
            // Because of the flag, a repeated run of this method on the same instance neither
            // restarts the animation nor calls onScreenInit again.
            ScreenMusicController.onScreenInit(this);
        }

        // Panel takes 70% of the viewport width and 75% of its height, within fixed bounds.
        this.panelWidth = Mth.m_14045_((int)(this.f_96543_ * 0.70f), 280, 460);
        // Example: with f_96543_ = 500 and f_96544_ = 400, width is 350 (inside 280..460) and
        // height is 300 (inside 210..340).
        this.panelHeight = Mth.m_14045_((int)(this.f_96544_ * 0.75f), 210, 340);

        // Align width/height to even numbers to prevent half-pixel jittering and sub-pixel scaling gaps.
        this.panelWidth &= ~1;
        // Clearing the lowest bit rounds an odd size down by one, for example 351 becomes 350, so
        // the halved offsets below stay whole.
        this.panelHeight &= ~1;

        // Centres the panel: with f_96543_ = 500 and width 350, panelLeft is 75.
        this.panelLeft = (this.f_96543_ - panelWidth) / 2;
        this.panelTop = (this.f_96544_ - panelHeight) / 2;

        // Place MusicMuteButton in the top-left corner
        int muteBtnX = this.panelLeft + 6;
        int muteBtnY = this.panelTop + 6;
        // Inset 6 pixels from the panel's top-left corner, mirroring the close button that
        // renderCornerButtons draws 6 pixels in from the top-right.
        this.m_142416_(new MusicMuteButton(muteBtnX, muteBtnY, CORNER_BTN_SIZE));

        // Create Tab Buttons
        this.tabButtons.clear();
        // Tab.values() builds a fresh array on each call; its length is 4 here.
        int tabCount = Tab.values().length;
        // Leaves a 20-pixel margin on each side of the tab row.
        int availableTabArea = this.panelWidth - 40;
        // With panelWidth 350 the area is 310, and 310/4 = 77 lies inside 62..90, so each tab slot
        // is 77 wide; at panelWidth 460 the quotient 105 is held to 90, and at 280 the quotient 60
        // is raised to 62.
        int tabWidth = Mth.m_14045_(availableTabArea / tabCount, 62, 90);
        int tabHeight = 18;

        int totalTabsWidth = tabCount * tabWidth;
        // Centres the whole row: 4 x 77 = 308 in a 350 panel starts the row 21 pixels in from
        // panelLeft.
        int tabStartX = this.panelLeft + (this.panelWidth - totalTabsWidth) / 2;
        // The logo occupies panelTop+8 to panelTop+50 (42 is DISPLAY_LOGO_HEIGHT), so the tabs
        // start 6 pixels below it and end at panelTop+74.
        int tabY = this.panelTop + 42 + 14;

        for (int i = 0; i < tabCount; i++)
        {
            Tab tab = Tab.values()[i];
            // Each lambda captures its own Tab, and the button is drawn 2 pixels narrower than its
            // slot to leave a gap between neighbours.
            Button btn = Button.m_253074_(tab.getComponent(), button -> this.selectTab(tab))
                    .m_252987_(tabStartX + (i * tabWidth), tabY, tabWidth - 2, tabHeight)
                    .m_253136_();
            // tabButtons was cleared above, so a repeated setup run does not leave old buttons at
            // the front of the list where updateTabButtonStates would index them.
            this.tabButtons.add(btn);
            this.m_142416_(btn);
        }

        // Runs after the loop because it indexes tabButtons for every Tab and needs all four
        // buttons present.
        this.updateTabButtonStates();
        this.rebuildContent();
    }

    /**
     * Switches the selected tab.
     */
    private void selectTab(Tab tab) {
        this.currentTab = tab;
        // A new tab always opens scrolled to the top; the old offset could be past the end of a
        // shorter page.
        this.scrollAmount = 0f;
        // Rebuilds the element list that both rendering and click handling iterate.
        this.rebuildContent();
        this.updateTabButtonStates();
    }

    /**
     * Toggles enabled/disabled visual states of the tab buttons.
     */
    private void updateTabButtonStates()
    {
        for (int i = 0; i < Tab.values().length; i++)
        {
            // Set to false for the selected tab's button and true for every other one, so only the
            // current tab's button differs.
            this.tabButtons.get(i).f_93623_ = (Tab.values()[i] != this.currentTab);
        }
    }

    /**
     * Generates the text elements, table rows, and action buttons for the selected tab.
     */
    private void rebuildContent() {
        // Without clearing, the elements of every previously visited tab would pile up in one
        // list.
        currentContentElements.clear();

        // There is no default branch; each of the four Tab values has its own case, so the list is
        // never left empty after a rebuild.
        switch (this.currentTab)
        {
            // Header icon and title, coloured text blocks whose last argument varies per block,
            // then a row of three buttons that each start a UITutorial sequence and carry their
            // own tooltip component.
            case GENERAL:
                // Header
                currentContentElements.add(new InlineParagraphElement(2, 8)
                        .append(Items.f_42615_.m_7968_())
                        .append(Component.m_237115_("tutorial.parties.general.header"), 0xFFAA00));

                // Text blocks
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.subtitle"), 0xFFFFDD, 6));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.description"), 0xCCCCCC, 10));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.highlights_header"), 0xFFFFFF, 10));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.highlight.hud"), 0xCCCCCC, 8));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.highlight.templates"), 0xCCCCCC, 8));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.highlight.dynamics"), 0xCCCCCC, 8));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.highlight.compatibility"), 0xCCCCCC, 8));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.general.lost_prompt"), 0xCCCCCC, 10));

                // Shortcut action row
                currentContentElements.add(new ActionRowElement(List.of(
                        new ActionRowElement.ActionItem(Component.m_237115_("tutorial.parties.general.action.hud_overlay"), UITutorial.ALT_TUTORIAL::start, Component.m_237115_("messages.parties.help.tutorial.hud")),
                        new ActionRowElement.ActionItem(Component.m_237115_("tutorial.parties.general.action.template_editor"), UITutorial.EDITOR_TUTORIAL::start, Component.m_237115_("messages.parties.help.tutorial.templates")),
                        new ActionRowElement.ActionItem(Component.m_237115_("tutorial.parties.general.action.complete"), UITutorial.ALT_TUTORIAL_CONNECTED::start, Component.m_237115_("messages.parties.help.tutorial.both"))
                ), 20, 4, 18));
                break;

            case FEATURES:
                currentContentElements.add(new InlineParagraphElement(2, 8)
                        .append(Items.f_42686_.m_7968_())
                        .append(Component.m_237115_("tutorial.parties.features.header"), 0xFFAA00));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.features.description"), 0xCCCCCC, 8));

                // Setting the minimum and maximum first-column width both to 70 pins that column,
                // so each row is a fixed-width preview image beside an inline paragraph of item
                // icon, title, a break and the description.
                TableElement featuresTable = new TableElement.Builder()
                        .minCol0Width(70).maxCol0Width(70).cellPadding(4).borders(true, 0xFF353545)
                        .cell(new ImageElement(FEATURE_TUTORIAL, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.tutorial.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42774_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.tutorial.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.tutorial.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_HUD_EDITOR, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.hud_editor.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_151059_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.hud_editor.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.hud_editor.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_TEMPLATE_CREATOR, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.template_creator.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42614_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.template_creator.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.template_creator.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_MODDED_ELEMENTS, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.modded_elements.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42775_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.modded_elements.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.modded_elements.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_PLAYER_TRACKING, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.player_tracking.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42522_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.player_tracking.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.player_tracking.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_XP_SHARING, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.xp_sharing.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42612_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.xp_sharing.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.xp_sharing.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_FRIENDLY_FIRE, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.friendly_fire.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42740_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.friendly_fire.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.friendly_fire.desc"), 0xCCCCCC))
                        .nextRow()
                        .cell(new ImageElement(FEATURE_SPELL_TAGGING, 64, 64, 256, 256, 0, Component.m_237115_("tutorial.parties.feature.spell_tagging.preview")))
                        .cell(new InlineParagraphElement(0, 0)
                                .append(Items.f_42690_.m_7968_())
                                .append(Component.m_237115_("tutorial.parties.feature.spell_tagging.title"), 0xFFAA00)
                                .appendBreak(7)
                                .append(Component.m_237115_("tutorial.parties.feature.spell_tagging.desc"), 0xCCCCCC))
                        .build();
                // The whole features page is this single table after the header and description,
                // so its height dominates the scroll range.
                currentContentElements.add(featuresTable);
                break;

            case COMMANDS:
                currentContentElements.add(new InlineParagraphElement(2, 8)
                        .append(Items.f_42116_.m_7968_())
                        .append(Component.m_237115_("tutorial.parties.commands.header"), 0xFFAA00));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.commands.description"), 0xFFFFFF, 8));

                // The command column may grow from 90 to 125 pixels; each row pairs a command text
                // with its description in two colours.
                TableElement commandsTable = new TableElement.Builder()
                        .minCol0Width(90).maxCol0Width(125).cellPadding(3).borders(true, 0xFF353545)
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.invite.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.invite.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.accept.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.accept.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.decline.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.decline.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.disband.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.disband.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.kick.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.kick.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.leave.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.leave.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.promote.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.promote.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.help.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.help.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.reload.cmd"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.command.reload.desc"), 0xCCCCCC, 0))
                        .build();
                currentContentElements.add(commandsTable);
                break;

            case ROADMAP:
                currentContentElements.add(new InlineParagraphElement(2, 8)
                        .append(Items.f_42676_.m_7968_())
                        .append(Component.m_237115_("tutorial.parties.roadmap.header"), 0xFFAA00));
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.description"), 0xCCCCCC, 8));

                // The same two-column text layout as the commands table, with the first column
                // allowed between 85 and 110 pixels.
                TableElement roadmapTable = new TableElement.Builder()
                        .minCol0Width(85).maxCol0Width(110).cellPadding(3).borders(true, 0xFF353545)
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.irons_spells.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.irons_spells.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.ars_nouveau.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.ars_nouveau.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.xaeros.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.xaeros.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.epic_fight.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.epic_fight.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.voice_chat.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.voice_chat.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.tough_as_nails.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.tough_as_nails.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.thirst_was_taken.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.thirst_was_taken.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.yet_another_thirst.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.yet_another_thirst.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.cold_sweat.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.cold_sweat.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.homeostatic.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.homeostatic.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.ftb_teams.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.ftb_teams.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.open_pac.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.open_pac.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.gamestages.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.gamestages.desc"), 0xCCCCCC, 0))
                        .nextRow()
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.jeed.title"), 0xFFFFFF, 0))
                        .cell(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.jeed.desc"), 0xCCCCCC, 0))
                        .build();
                currentContentElements.add(roadmapTable);
                // Added after the table, so the notes appear at the very bottom of the roadmap
                // page.
                currentContentElements.add(new TextBlockElement(Component.m_237115_("tutorial.parties.roadmap.notes"), 0xCCCCCC, 6));
                break;
        }
    }

    /**
     * Ticks the entrance progress animations.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        if (this.animationTicks < ANIMATION_DURATION_TICKS) {
            // Math.min holds the counter at exactly 12 so the render pass's progress never passes
            // 1.
            this.animationTicks = Math.min(ANIMATION_DURATION_TICKS, this.animationTicks + 1f);
        }
    }

    /**
     * Renders the dynamic screen.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw the translucent background overlay
        this.m_280273_(graphics);

        // Compute eased (cubic) entry progress
        float currentProgress = Math.min(1f, (this.animationTicks + partialTick) / ANIMATION_DURATION_TICKS);
        // partialTick smooths movement between whole ticks; cubic ease-out: at animationTicks 6
        // with partialTick 0, progress is 0.5 and ease = 1 - 0.125 = 0.875.
        float ease = 1f - (float) Math.pow(1f - currentProgress, 3.0);

        // The panel starts 16 pixels low and rises into place while the logo starts 16 pixels high
        // and drops; at ease 0.875 both offsets are 2 pixels (int truncation of 2.0 and -2.0).
        int panelOffsetY = (int) ((1f - ease) * 16f);
        int logoOffsetY = (int) ((1f - ease) * -16f);

        // Only the drawn frame and the content box use this shifted top; the widgets and click
        // handling keep the unanimated panelTop.
        int finalPanelTop = this.panelTop + panelOffsetY;

        // Set fading alpha level
        graphics.m_280246_(1.0f, 1.0f, 1.0f, ease);
        // Blending must be on for the alpha set just above to actually fade the panel and logo.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Render the main background container with Deepslate Tiles texture
        RenderUtils.renderBackground(graphics, DEEPSLATE_TILES_TEXTURE, this.panelLeft, finalPanelTop, this.panelWidth, this.panelHeight, this.panelWidth / 4, 64, (int)(ease * 255f));
        // Re-applies the eased colour so the border and logo that follow are drawn with the same
        // fade.
        graphics.m_280246_(1.0f, 1.0f, 1.0f, ease);

        // Border outline around the modal box
        graphics.m_280637_(this.panelLeft, finalPanelTop, this.panelWidth, this.panelHeight, 0xFF4A4A58);

        // Render Mod Logo centered at top
        int logoX = (this.f_96543_ - DISPLAY_LOGO_WIDTH) / 2;
        // Uses the unanimated panelTop plus the negative logo offset, so the logo comes in from
        // above while the panel comes from below.
        int logoY = this.panelTop + logoOffsetY + 8;
        graphics.m_280411_(LOGO_TEXTURE, logoX, logoY, DISPLAY_LOGO_WIDTH, DISPLAY_LOGO_HEIGHT, 0, 0, ORIGINAL_LOGO_WIDTH, ORIGINAL_LOGO_HEIGHT, ORIGINAL_LOGO_WIDTH, ORIGINAL_LOGO_HEIGHT);
        // Blending is switched off again before the content pass, so the content elements are
        // drawn without the entrance fade.
        RenderSystem.disableBlend();

        // Render content area
        int contentX = this.panelLeft + 10;
        // Tabs end at panelTop+74, so the content box starts 4 pixels below them; m_6375_ repeats
        // this formula and must match it.
        int contentY = finalPanelTop + 42 + 36;
        int contentWidth = this.panelWidth - 20;
        // Leaves a 10-pixel bottom margin: with panelHeight 300 the box is 300 - 78 - 10 = 212
        // pixels tall.
        int contentHeight = this.panelHeight - (contentY - finalPanelTop) - 10;

        // Scissor clipping and scrolling logic
        this.renderScrollableContent(graphics, contentX, contentY, contentWidth, contentHeight, mouseX, mouseY, partialTick);

        // Reset color
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);

        // Draw registered widgets
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Drawn after the widgets so the close button, and its tooltip, sit on top of everything
        // else on the screen.
        this.renderCornerButtons(graphics, this.panelLeft, finalPanelTop, mouseX, mouseY, partialTick);
    }

    /**
     * Renders the Close button in the top-right corner.
     */
    private void renderCornerButtons(GuiGraphics graphics, int panelLeft, int panelTop, int mouseX, int mouseY, float partialTick)
    {
        // Mirrors the mute button: 6 pixels in from the right edge, offset by the 16-pixel button
        // size.
        int closeBtnX = panelLeft + panelWidth - CORNER_BTN_SIZE - 6;
        int closeBtnY = panelTop + 6;

        // Both bounds are inclusive, so the hover area is 17 pixels square; the close-click test
        // in m_6375_ uses the same bounds.
        boolean closeHovered = mouseX >= closeBtnX && mouseX <= closeBtnX + CORNER_BTN_SIZE
                && mouseY >= closeBtnY && mouseY <= closeBtnY + CORNER_BTN_SIZE;

        graphics.m_280509_(closeBtnX, closeBtnY, closeBtnX + CORNER_BTN_SIZE, closeBtnY + CORNER_BTN_SIZE, closeHovered ? 0xFF4A1A1A : 0xDD18181E);
        graphics.m_280637_(closeBtnX, closeBtnY, CORNER_BTN_SIZE, CORNER_BTN_SIZE, closeHovered ? 0xFFFF5555 : 0xFF4A4A58);
        // Centres the glyph within the 16-pixel box; the hover colour matches the border colour.
        drawCenteredScaledString(graphics, "✕", closeBtnX, closeBtnY, 1f, closeHovered ? 0xFFFF5555 : 0xFFCCCCCC, false);

        // Tooltip
        if (closeHovered)
        {
            // Only the close tooltip is drawn here; content tooltips are handled in
            // renderScrollableContent.
            graphics.m_280557_(this.f_96547_, Component.m_237115_("tutorial.parties.button.close"), mouseX, mouseY);
        }
    }

    /**
     * Helper to draw a centered scaled string.
     */
    private void drawCenteredScaledString(GuiGraphics graphics, String text, int x, int y, float scale, int color, boolean dropShadow)
    {
        int textWidth = this.f_96547_.m_92895_(text);
        // Fixed line height used for vertical centring instead of a value read from the font.
        int textHeight = 9; // Standard MC font height
        // Centre of a 16-pixel box, so this helper only centres correctly inside boxes of
        // CORNER_BTN_SIZE.
        float centerX = x + 8f;
        float centerY = y + 8f;

        // Push and pop bracket the translate and scale steps so they do not leak into later
        // drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, centerY, 0);
        if (scale != 1.0f)
        {
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        }
        // Shifts by half the measured width and height to centre the text on the point, plus 1
        // pixel down; it comes after the scale step, so the shift is in scaled units.
        graphics.m_280168_().m_252880_(-textWidth / 2f, -textHeight / 2f + 1f, 0);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, dropShadow);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Sets up clipping and draws content elements based on the scroll offset.
     */
    private void renderScrollableContent(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY, float partialTick) {
        // Cleared before elements render so a tooltip from the previous frame disappears once
        // nothing is hovered.
        this.hoveredTooltipStack = ItemStack.f_41583_;
        this.hoveredTooltipText = null;

        // Fill background container rect
        graphics.m_280509_(x, y, x + width, y + height, 0x55000000);
        graphics.m_280637_(x, y, width, height, 0xFF2A2A30);

        int contentPadding = 6;
        // Width for elements after 6 pixels of padding on each side and 6 more reserved for the
        // scrollbar: a 330-wide box gives 312.
        int availableWidth = width - (contentPadding * 2) - 6; // 6 pixels for scrollbar visual

        // Calculate total height of content elements
        int totalContentHeight = contentPadding;
        for (ContentElement element : currentContentElements) {
            totalContentHeight += element.getHeight(f_96547_, availableWidth);
        }

        // Example: 500 pixels of content in a 212-pixel box allows scrolling up to 288; content
        // shorter than the box gives 0, with no scrolling.
        int maxScroll = Math.max(0, totalContentHeight - height);
        // Clamping here is the only range check on scrollAmount; the wheel handler and tab
        // switches rely on it.
        this.scrollAmount = Mth.m_14036_(this.scrollAmount, 0f, maxScroll);

        // Scissor clipping
        graphics.m_280588_(x + 1, y + 1, x + width - 1, y + height - 1);

        // Rounds the offset down to whole pixels; the click handler computes currentY the same way
        // so hit areas line up with what is drawn.
        int renderY = y + contentPadding - (int)this.scrollAmount;
        for (ContentElement element : currentContentElements) {
            int elemHeight = element.getHeight(f_96547_, availableWidth);
            // Skips elements that lie wholly above or below the box; partly visible ones are drawn
            // and trimmed by the clip region.
            if (renderY + elemHeight >= y && renderY <= y + height) {
                // Passes this screen as the TrackableTooltip, so the setHoveredTooltip overrides
                // receive what the element reports during this call.
                element.render(this, graphics, f_96547_, x + contentPadding, renderY, availableWidth, mouseX, mouseY, partialTick);
            }
            renderY += elemHeight;
        }

        // Clipping ends before the tooltip is drawn, so a tooltip near the box edge is not cut
        // off.
        graphics.m_280618_();

        // Tooltip rendering
        if (!this.hoveredTooltipStack.m_41619_())
        {
            // An item tooltip takes priority; the text tooltip is drawn only when the stack check
            // fails.
            graphics.m_280153_(this.f_96547_, this.hoveredTooltipStack, mouseX, mouseY);
        }
        else if (this.hoveredTooltipText != null)
        {
            graphics.m_280557_(this.f_96547_, this.hoveredTooltipText, mouseX, mouseY);
        }

        // Draw scroll track and handle
        if (maxScroll > 0) {
            int scrollTrackX = x + width - 6;
            // Thumb height is box height times the visible fraction, at least 12: 212 x 212 / 500
            // gives 89.
            int thumbHeight = Math.max(12, (int)((float)(height * height) / totalContentHeight));
            // Maps scroll position onto the free track: at scrollAmount 144 of 288, thumbY is y +
            // 61 (half of 212 - 89, truncated).
            int thumbY = y + (int)(this.scrollAmount / maxScroll * (height - thumbHeight));

            graphics.m_280509_(scrollTrackX, y, scrollTrackX + 4, y + height, 0x33FFFFFF); // Track
            // The track sits in the 6-pixel strip reserved from availableWidth, 4 pixels wide.
            graphics.m_280509_(scrollTrackX, thumbY, scrollTrackX + 4, thumbY + thumbHeight, 0xFFAAAAAA); // Thumb
        }
    }

    /**
     * Handles mouse clicks for the corner buttons and internal content elements.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handle corner buttons
        if (button == 0) {
            int panelLeft = (this.f_96543_ - panelWidth) / 2;
            // Recomputed from the screen size; this gives the same value as the panelTop field, so
            // the close hit area ignores the entrance slide offset.
            int panelTop = (this.f_96544_ - panelHeight) / 2;

            // Close button
            int closeBtnX = panelLeft + panelWidth - CORNER_BTN_SIZE - 6;
            int closeBtnY = panelTop + 6;
            // Same inclusive bounds as the hover test in renderCornerButtons; only button 0 is
            // checked.
            if (mouseX >= closeBtnX && mouseX <= closeBtnX + CORNER_BTN_SIZE && mouseY >= closeBtnY && mouseY <= closeBtnY + CORNER_BTN_SIZE)
            {
                SoundUtils.playClick();
                // Routes through the override below, so the screen music controller is notified.
                this.m_7379_();
                return true;
            }
        }

        int contentX = this.panelLeft + 10;
        int contentY = this.panelTop + 42 + 36;
        int contentWidth = this.panelWidth - 20;
        // Must repeat the render pass's content box formulas, but with the unanimated panelTop.
        int contentHeight = this.panelHeight - (contentY - this.panelTop) - 10;

        if (mouseX >= contentX && mouseX <= contentX + contentWidth && mouseY >= contentY && mouseY <= contentY + contentHeight) {
            int contentPadding = 6;
            int availableWidth = contentWidth - (contentPadding * 2) - 6;
            // Same start position as the render loop, including padding and the truncated scroll
            // offset.
            int currentY = contentY + contentPadding - (int)this.scrollAmount;

            for (ContentElement element : currentContentElements) {
                int elemHeight = element.getHeight(f_96547_, availableWidth);
                // Only the element whose vertical band contains the cursor is asked; bands share
                // their edge pixel, so the upper element is asked first.
                if (mouseY >= currentY && mouseY <= currentY + elemHeight) {
                    // The first element that returns true consumes the click; otherwise the loop
                    // continues, and if nothing claims it the click falls through to the widgets.
                    if (element.mouseClicked(mouseX, mouseY, button, contentX + contentPadding, currentY, availableWidth, elemHeight)) {
                        return true;
                    }
                }
                currentY += elemHeight;
            }
        }

        // Reached when no corner button or content element consumed the click, letting the tab and
        // mute buttons handle it.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Handles mouse scrolling events.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each unit of delta moves 14 pixels, with positive delta scrolling up; the value is not
        // clamped here but by the next render pass.
        this.scrollAmount -= (float)(delta * 14.0);
        // Always reports the scroll as handled, wherever the cursor is.
        return true;
    }

    /**
     * Overrides the close behavior to ensure screen music immediately cuts off.
     */
    @Override
    public void m_7379_() {
        // Notifies the controller before the parent close logic runs.
        ScreenMusicController.onScreenClose();
        super.m_7379_();
    }

    /**
     * Keeps the game running while this screen is open.
     */
    public boolean m_7043_() {
        // Returning false means opening this screen does not pause the game.
        return false;
    }
}
