/*
 * Editor tab for the "Ask" view. It stacks the session's header, input area, toolbar, conversation
 * and footer vertically in that order. Through EditorContent it reports fixed docking data: the
 * center area, the title "Ask" and the tab id "ai-ask".
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public final class AiAskTab implements EditorContent {

    private final String areaName;
    private final DockArea area;
    private final String title;
    private final VBox content;
    private final String tabId;
    /**
     * Neither pinned nor floating is assigned anywhere in this class, so both stay false for the
     * tab's lifetime.
     */
    private boolean pinned;
    private boolean floating;

    AiAskTab(AiSession session) {
        areaName = "Center";
        area = DockArea.CENTER;
        title = "Ask";
        content = new VBox(new Node[]{
                session.header(),
                session.inputArea(),
                session.toolbar(),
                session.conversation(),
                session.footer()
        });
        tabId = "ai-ask";
    }

    @Override
    public String getAreaName() {
        return areaName;
    }

    @Override
    public DockArea getArea() {
        return area;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public VBox getContent() {
        return content;
    }

    @Override
    public String getTabId() {
        return tabId;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public boolean isFloating() {
        return floating;
    }

    @Override
    public Node getIcon() {
        // The icon is resolved with an empty key array on each call rather than cached in a field.
        return Resources.INSTANCE.icon().resolve(new String[0]);
    }

    @Override
    public Node getContentNode() {
        // Returns the same VBox built in the constructor, so the session's nodes are shared
        // between getContent and getContentNode.
        return getContent();
    }
}
