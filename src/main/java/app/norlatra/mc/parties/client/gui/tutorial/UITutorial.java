/*
 * Three fixed tutorial sequences guide the player through the editor screen and the alt screen,
 * each built as a chain of steps whose region callbacks fill the rectangle r, mostly from live
 * widget positions. The sequence-level preStart builds the target screen, calls m_7379_ on any
 * PartyTutorialScreen that is showing, and passes the new screen to m_91152_. Per-step preStart
 * and onGoBack callbacks press buttons or change the selection so the screen matches the step. The
 * finish and close handlers reset static flags on EditorScreen and AltScreen that other code can
 * read while a sequence runs. ALT_TUTORIAL_CONNECTED repeats the twelve ALT_TUTORIAL steps, adds a
 * thirteenth, and on finishing starts EDITOR_TUTORIAL.
 */
package app.norlatra.mc.parties.client.gui.tutorial;

import app.norlatra.mc.parties._lytecore.client.gui.tutorial.TutorialScreen;
import app.norlatra.mc.parties._lytecore.client.gui.tutorial.TutorialSequence;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties.client.event.KeybindSubscriber;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.PartyTutorialScreen;
import app.norlatra.mc.parties.client.gui.screen.StagingSession;
import app.norlatra.mc.parties.common.group.GroupType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static sequences; nothing is built per instance, so every caller shares the same
 * three TutorialSequence objects.
 */
public class UITutorial {
    /**
     * Eleven steps keyed editor_1 to editor_11. Every step after the first casts the screen to
     * EditorScreen and leaves r untouched when the cast fails.
     */
    public static final TutorialSequence EDITOR_TUTORIAL = TutorialSequence.builder(
            ResourceLocation.fromNamespaceAndPath("parties", "editor_tutorial")
        )
        .preStart(() -> {
            // The three-argument constructor gets null and two false flags. Static selection and
            // texture mode are then set to 0 and false, and onFinish and onClose later restore
            // true.
            EditorScreen screen = new EditorScreen(null, false, false);                   
            EditorScreen.selectedElement = 0;
            EditorScreen.isTextureMode = false;
            
            // Reads the currently shown screen so a PartyTutorialScreen that launched the sequence
            // gets its m_7379_ call before being replaced.
            Screen current = Minecraft.m_91087_().f_91080_;
            if (current instanceof PartyTutorialScreen partyScreen) {
                partyScreen.m_7379_();
            }
            
            Minecraft.m_91087_().m_91152_(screen);
        })
        .beginStep(Component.m_237115_("tutorial.parties.editor_1"), 
            (screen, r) -> r.set(0, 0, screen.f_96543_, screen.f_96544_)
        )
        .anchor((s, r) -> {
            // The anchor is a zero-sized point 100 left and 50 above the centre. With f_96543_ 640
            // and f_96544_ 360 it lands at (220, 130).
            if (s instanceof EditorScreen es) r.set(es.f_96543_ / 2 - 100, es.f_96544_ / 2 - 50, 0, 0);
        })
        .padding(0)
        .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_2"),
            (screen, r) -> {
                // Region starts at panelX and runs to the right edge for the full height. Steps 3
                // and 8 cover the columns to its left, so the three regions sit side by side.
                if (screen instanceof EditorScreen es) r.set(es.viewport.panelX, 0, es.f_96543_ - es.viewport.panelX, es.f_96544_);
            }
        )
            .padding(0)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_3"),
            (screen, r) -> {
                // Starts dynamicListWidth before panelX with that same width, so it ends exactly
                // where the step 2 region begins. With panelX 400 and a list width of 120 it spans
                // x 280 to 400.
                if (screen instanceof EditorScreen es) r.set(es.viewport.panelX - es.dynamicListWidth, 0, es.dynamicListWidth, es.f_96544_);
            }
        )
            .padding(0)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_4"),
            (screen, r) -> {
                // Copies the four geometry getters of viewPalette straight into r, so the region
                // follows the palette wherever the layout puts it.
                if (screen instanceof EditorScreen es) r.set(es.viewPalette.m_252754_(), es.viewPalette.m_252907_(), es.viewPalette.m_5711_(), es.viewPalette.m_93694_());
            }
        )
            .padding(0)
            .preStart(screen -> {
                // Presses the first palette button, cast to ColorButton; get(0) assumes the
                // palette has at least one button.
                if (screen instanceof EditorScreen es) ((ColorButton) es.viewPalette.getButtons().get(0)).m_5691_();
            })
            .onGoBack(screen -> {
                // Going back presses the same first button again, mirroring the preStart.
                if (screen instanceof EditorScreen es) ((ColorButton) es.viewPalette.getButtons().get(0)).m_5691_();
            })
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_5"), 
            (screen, r) -> {
                // A 20-unit strip along the bottom of the same column as step 2. With f_96544_ 360
                // it starts at y 340.
                if (screen instanceof EditorScreen es) r.set(es.viewport.panelX, es.f_96544_ - 20, es.f_96543_ - es.viewport.panelX, 20);
            }
        )
            .padding(0)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_6"),
            (screen, r) -> {
                // Same column as step 3 but starting at y 20 with height 21, a single row below
                // the top.
                if (screen instanceof EditorScreen es) r.set(es.viewport.panelX - es.dynamicListWidth, 20, es.dynamicListWidth, 21);
            }
        )
            .preStart(screen -> {
                // Entering the step presses expandButton and moves the selection to -2. The
                // onGoBack below presses expandButton again and restores selection 0, the value
                // the sequence preStart set.
                if (screen instanceof EditorScreen es) {
                    es.expandButton.m_5691_();
                    es.updateClickedElement(-2, false);
                }
            })
            .onGoBack(screen -> {
                if (screen instanceof EditorScreen es) {
                    es.expandButton.m_5691_();
                    es.updateClickedElement(0, false);
                }
            })
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_7"),
            (screen, r) -> {
                // The offsets and the visual size for the argument 3 are casts to int, which drop
                // the fraction: an offsetX of 12.7 gives 12.
                if (screen instanceof EditorScreen es) r.set((int) es.viewport.offsetX, (int) es.viewport.offsetY, (int) es.getTotalVisualW(3), (int) es.getTotalVisualH(3));
            }
        )
            .preStart(screen -> {
                // Centres the stage before the region is read, so offsetX and offsetY describe the
                // centred position.
                if (screen instanceof EditorScreen es) es.centerStage();
            })
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_8"),
            (screen, r) -> {
                // Covers everything left of the step 3 list, from x 0 to panelX minus
                // dynamicListWidth.
                if (screen instanceof EditorScreen es) r.set(0, 0, es.viewport.panelX - es.dynamicListWidth, es.f_96544_);
            }
        )
            .preStart(screen -> {
                // Entering selects element 0 and recentres. Going back re-selects -2, the state
                // step 6 left behind, and recentres again.
                if (screen instanceof EditorScreen es) {
                    es.updateClickedElement(0, false);
                    es.centerStage();
                }
            })
            .onGoBack(screen -> {
                if (screen instanceof EditorScreen es) {
                    es.updateClickedElement(-2, false);
                    es.centerStage();
                }
            })
            .padding(0)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_9"),
            (screen, r) -> {
                // Same approach as step 4, using stagePalette's geometry.
                if (screen instanceof EditorScreen es) r.set(es.stagePalette.m_252754_(), es.stagePalette.m_252907_(), es.stagePalette.m_5711_(), es.stagePalette.m_93694_());
            }
        )
            .padding(0)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_10"),
            (screen, r) -> {
                if (screen instanceof EditorScreen es) {
                    // The header widget is fetched on each call, so the region tracks its current
                    // width and visual height. The fixed origin (4, 4) and the extra 13 on the
                    // width are added to that widget size.
                    StagingSession.SessionHeaderWidget w = es.getStagingSessionWidget();
                    r.set(4, 4, w.getCurrentWidth() + 13, w.getCurrentVisualHeight());
                }
            }
        )
            .preStart(screen -> {
                // Opens the main widget menu before the region is computed so the header widget
                // has its expanded size.
                if (screen instanceof EditorScreen es) es.clickMainWidgetMenu();
            })
            .padding(4)
            .commit()
        .beginStep(Component.m_237115_("tutorial.parties.editor_11"),
            (screen, r) -> {
                // Takes linkWidget's bounds with one unit added to the width.
                if (screen instanceof EditorScreen es) r.set(es.linkWidget.m_252754_(), es.linkWidget.m_252907_(), es.linkWidget.m_5711_() + 1, es.linkWidget.m_93694_());
            }
        )
            .preStart(screen -> {
                // Entering opens the link widget menu. Going back calls clickMainWidgetMenu, the
                // same call step 10 made on entry.
                if (screen instanceof EditorScreen es) es.clickLinkWidgetMenu();
            })
            .onGoBack(screen -> {
                if (screen instanceof EditorScreen es) {
                    es.clickMainWidgetMenu();
                }
            })
            .padding(2)
            .commit()
        .onFinish(() -> {
            // Restores selection 0 and texture mode true, clears positioningActive, passes null to
            // m_91152_ and sets f_92062_ to false. onClose below runs the identical reset, so
            // ending early leaves the same state as finishing.
            EditorScreen.selectedElement = 0;
            EditorScreen.isTextureMode = true;
            AltScreen.positioningActive = false;
            Minecraft.m_91087_().m_91152_(null);
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
            return false;
        })
        .onClose(() -> {
            EditorScreen.selectedElement = 0;
            EditorScreen.isTextureMode = true;
            AltScreen.positioningActive = false;
            Minecraft.m_91087_().m_91152_(null);
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
            return false;
        })
        .build();

    /**
     * Twelve steps keyed alt_1 to alt_12. Most regions are measured from activeBus, where index 0
     * and index 1 give the left and right bounds and index 2 gives the top.
     */
    public static final TutorialSequence ALT_TUTORIAL = TutorialSequence.builder(
            ResourceLocation.fromNamespaceAndPath("parties", "alt_tutorial")
        )
        .preStart(() -> {
            // The AltScreen is built with the key code of the SHOW_MOUSE mapping. The static flags
            // are then set to keep the menu off the top, positioning off and the player frame
            // forced on.
            AltScreen screen = new AltScreen(KeybindSubscriber.SHOW_MOUSE.getMapping().getKey().m_84873_());
            AltScreen.menuOnTop = false;
            AltScreen.positioningActive = false;
            AltScreen.shouldForciblyRenderPlayerFrame = true;
            
            Screen current = Minecraft.m_91087_().f_91080_;
            if (current instanceof PartyTutorialScreen partyScreen) {
                partyScreen.m_7379_();
            }
            
            // disableHover runs only after the screen has been passed to m_91152_.
            Minecraft.m_91087_().m_91152_(screen);
            screen.disableHover();
        })
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_1"),
                (screen, r) -> {
                    // Shifts the button's position by -2 and grows its size by 4, so the region
                    // extends 2 units past each side of mainButton.
                    if (screen instanceof AltScreen alt) r.set(alt.mainButton.m_252754_()-2, alt.mainButton.m_252907_()-2, alt.mainButton.m_5711_()+4, alt.mainButton.m_93694_()+4);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_2"),
                (screen, r) -> {
                    // Width is activeBus[1] minus activeBus[0] plus 4, computed in float before
                    // the cast. With activeBus {100, 300, 50} this gives r = (98, 48, 204, 47).
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]-2, (int) alt.activeBus[2]-2, (int) (alt.activeBus[1]-alt.activeBus[0]+4f), 47);
                }
                )
                .preStart(screen -> {
                    // Entering presses mainButton and going back presses closeButton, so stepping
                    // back undoes the press.
                    if (screen instanceof AltScreen alt) alt.mainButton.m_5691_();
                })
                .onGoBack(screen -> {
                    if (screen instanceof AltScreen alt) alt.closeButton.m_5691_();
                })
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_3"),
                (screen, r) -> {
                    // Same 2-unit margin as step 1, around posButton.
                    if (screen instanceof AltScreen alt) r.set(alt.posButton.m_252754_()-2, alt.posButton.m_252907_()-2, alt.posButton.m_5711_()+4, alt.posButton.m_93694_()+4);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_4"),
                (screen, r) -> r.set(0, 0, screen.f_96543_, screen.f_96544_)
                )
                .preStart(screen -> {
                    // posButton turns positioning on for this step and posButtonClose reverses it
                    // when going back. The region for this step spans from the origin over
                    // f_96543_ by f_96544_ on any screen type.
                    if (screen instanceof AltScreen alt) alt.posButton.m_5691_();
                })
                .onGoBack(screen -> {
                    if (screen instanceof AltScreen alt) alt.posButtonClose.m_5691_();
                })
                .anchor((s, r) -> {
                    // A zero-sized anchor 20 right of activeBus[0] and 100 above activeBus[2]:
                    // with {100, 300, 50} it is (120, -50).
                    if (s instanceof AltScreen alt) r.set((int) alt.activeBus[0]+20, (int) alt.activeBus[2]-100, 0, 0);
                })
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_5"),
                (screen, r) -> {
                    // Has no AltScreen check, since the bounds come from GroupType.SELF; step 6
                    // does the same with GroupType.PARTY.
                    r.set(GroupType.SELF.getAbsoluteX(), GroupType.SELF.getAbsoluteY(), GroupType.SELF.getWidth(), GroupType.SELF.getHeight());
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_6"),
                (screen, r) -> {
                    r.set(GroupType.PARTY.getAbsoluteX(), GroupType.PARTY.getAbsoluteY(), GroupType.PARTY.getWidth(), GroupType.PARTY.getHeight());
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_7"),
                (screen, r) -> {
                    // Starts 16 right of activeBus[0] with a fixed 202 by 46 size. With
                    // activeBus[0] 100 it spans x 116 to 318.
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+16, (int) alt.activeBus[2]-2, 202, 46);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_8"),
                (screen, r) -> {
                    // Same 2-unit margin pattern, around verticalToggleButton.
                    if (screen instanceof AltScreen alt) r.set(alt.verticalToggleButton.m_252754_()-2, alt.verticalToggleButton.m_252907_()-2, alt.verticalToggleButton.m_5711_()+4, alt.verticalToggleButton.m_93694_()+4);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_9"),
                (screen, r) -> {
                    // Same origin as step 7 but only 94 wide, so with activeBus[0] 100 it ends at
                    // x 210.
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+16, (int) alt.activeBus[2]-2, 94, 46);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_10"),
                (screen, r) -> {
                    // Begins at activeBus[0] plus 110, where the step 9 region ends, and 14 below
                    // the top, with a fixed 48 by 30 size.
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+110, (int) alt.activeBus[2]+14, 48, 30);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_11"),
                (screen, r) -> {
                    // A 24 by 14 region at activeBus[0] plus 135, 2 below the top: with {100, 300,
                    // 50} it is (235, 52).
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+135, (int) alt.activeBus[2]+2, 24, 14);
                }
                )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_12"),
                (screen, r) -> {
                    // Placed 62 left of activeBus[1] and 64 wide, so its right edge is
                    // activeBus[1] plus 2, the same right edge as the step 2 region (302 in that
                    // example).
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[1]-62, (int) alt.activeBus[2]-2, 64, 46);
                }
                )
                .commit()
        .onFinish(() -> {
            // Clears the forced player frame and positioning, sets f_92062_ to false and passes
            // null to m_91152_. onClose below repeats the same four steps.
            AltScreen.shouldForciblyRenderPlayerFrame = false;
            AltScreen.positioningActive = false;
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
            Minecraft.m_91087_().m_91152_(null);

            return false;
        })
        .onClose(() -> {
            AltScreen.shouldForciblyRenderPlayerFrame = false;
            AltScreen.positioningActive = false;
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
            Minecraft.m_91087_().m_91152_(null);

            return false;
        })
        .build();

    /**
     * Same twelve steps as ALT_TUTORIAL plus alt_13, but finishing hands off to EDITOR_TUTORIAL
     * instead of passing null to m_91152_.
     */
    public static final TutorialSequence ALT_TUTORIAL_CONNECTED = TutorialSequence.builder(
            ResourceLocation.fromNamespaceAndPath("parties", "alt_tutorial_connected")
        )
        .preStart(() -> {
            // Here the forced player frame flag is set before the AltScreen is constructed, unlike
            // ALT_TUTORIAL, which sets it afterwards.
            AltScreen.shouldForciblyRenderPlayerFrame = true;
            AltScreen screen = new AltScreen(KeybindSubscriber.SHOW_MOUSE.getMapping().getKey().m_84873_());
            AltScreen.menuOnTop = false;
            AltScreen.positioningActive = false;
            
            Screen current = Minecraft.m_91087_().f_91080_;
            if (current instanceof PartyTutorialScreen partyScreen) {
                partyScreen.m_7379_();
            }
            
            Minecraft.m_91087_().m_91152_(screen);
            
            // As in ALT_TUTORIAL, hover is disabled only after the screen has been passed to
            // m_91152_.
            screen.disableHover();
        })
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_1"),
                (screen, r) -> {
                    // Steps 1 to 12 repeat the regions, anchors and callbacks of ALT_TUTORIAL one
                    // for one, so a change to one sequence needs the same change in the other.
                    if (screen instanceof AltScreen alt) r.set(alt.mainButton.m_252754_()-2, alt.mainButton.m_252907_()-2, alt.mainButton.m_5711_()+4, alt.mainButton.m_93694_()+4);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_2"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]-2, (int) alt.activeBus[2]-2, (int) (alt.activeBus[1]-alt.activeBus[0]+4f), 47);
                }
            )
                .preStart(screen -> {
                    if (screen instanceof AltScreen alt) alt.mainButton.m_5691_();
                })
                .onGoBack(screen -> {
                    if (screen instanceof AltScreen alt) alt.closeButton.m_5691_();
                })
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_3"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set(alt.posButton.m_252754_()-2, alt.posButton.m_252907_()-2, alt.posButton.m_5711_()+4, alt.posButton.m_93694_()+4);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_4"),
                (screen, r) -> r.set(0, 0, screen.f_96543_, screen.f_96544_)
            )
                .preStart(screen -> {
                    if (screen instanceof AltScreen alt) alt.posButton.m_5691_();
                })
                .onGoBack(screen -> {
                    if (screen instanceof AltScreen alt) alt.posButtonClose.m_5691_();
                })
                .anchor((s, r) -> {
                    if (s instanceof AltScreen alt) r.set((int) alt.activeBus[0]+20, (int) alt.activeBus[2]-100, 0, 0);
                })
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_5"),
                (screen, r) -> {
                    r.set(GroupType.SELF.getAbsoluteX(), GroupType.SELF.getAbsoluteY(), GroupType.SELF.getWidth(), GroupType.SELF.getHeight());
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_6"),
                (screen, r) -> {
                    r.set(GroupType.PARTY.getAbsoluteX(), GroupType.PARTY.getAbsoluteY(), GroupType.PARTY.getWidth(), GroupType.PARTY.getHeight());
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_7"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+16, (int) alt.activeBus[2]-2, 202, 46);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_8"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set(alt.verticalToggleButton.m_252754_()-2, alt.verticalToggleButton.m_252907_()-2, alt.verticalToggleButton.m_5711_()+4, alt.verticalToggleButton.m_93694_()+4);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_9"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+16, (int) alt.activeBus[2]-2, 94, 46);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_10"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+110, (int) alt.activeBus[2]+14, 48, 30);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_11"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+135, (int) alt.activeBus[2]+2, 24, 14);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_12"),
                (screen, r) -> {
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[1]-62, (int) alt.activeBus[2]-2, 64, 46);
                }
            )
                .commit()
            .beginStep(
                Component.m_237115_("tutorial.parties.alt_13"),
                (screen, r) -> {
                    // The extra step: a 14 by 14 square 2 right of activeBus[0] and 17 below its
                    // top, at (102, 67) for {100, 300, 50}.
                    if (screen instanceof AltScreen alt) r.set((int) alt.activeBus[0]+2, (int) alt.activeBus[2]+17, 14, 14);
                }
            )
                .commit()
        .onFinish(() -> {
            // Closes a showing TutorialScreen with closeTutorial(false) before the editor sequence
            // starts.
            Screen current = Minecraft.m_91087_().f_91080_;
            if (current instanceof TutorialScreen tutorialScreen) {
                tutorialScreen.closeTutorial(false);
            }
            
            // Only these two flags are cleared; f_92062_ and the null screen are left to the
            // editor sequence's own finish and close handlers, which reset both.
            AltScreen.shouldForciblyRenderPlayerFrame = false;
            AltScreen.positioningActive = false;
            
            // Continue straight into the editor tutorial
            UITutorial.EDITOR_TUTORIAL.start();
            
            return false;
        })
        .onClose(() -> {
            // Closing early does not chain into the editor tutorial; it resets both flags and
            // f_92062_ and passes null to m_91152_.
            AltScreen.positioningActive = false;
            AltScreen.shouldForciblyRenderPlayerFrame = false;
            Minecraft.m_91087_().f_91066_.f_92062_ = false;
            Minecraft.m_91087_().m_91152_(null);
            return false;
        })
        .build();
}
