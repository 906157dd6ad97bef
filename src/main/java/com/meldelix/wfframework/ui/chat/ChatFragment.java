/*
 * Builds a game's chat screen from two sources, the chat manager's stored messages and the game
 * manager's moves, merged into one list sorted by date and handed to the inner adapter. onCreate
 * settles the game id once. onResume and onPause bracket the chat through startChat and stopChat,
 * which tell a listening host once per start and once per stop. Sending disables the text field
 * until onMessageSent or onMessageFailed enables it again, and the success path also clears the
 * field and reloads. The adapter picks one of three row layouts by item type.
 */
package com.meldelix.wfframework.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.ChatFragmentListener;
import com.meldelix.gamelist.ChatItem;
import com.meldelix.gamelist.ChatItemType;
import com.meldelix.gamelist.ChatSendCallback;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The chat of one game: its messages and moves in time order, and a field to send a message.
 * The game is the "GAME_ID" argument, else the activity's "GAME_ID" extra, else the game that is
 * open. Showing the chat marks its messages read.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_GAME_ID = "GAME_ID";

    /**
     * -1 means no game; reload returns at once while it stays -1.
     */
    protected long gameId = -1;
    private ListView listView;
    private EditText messageField;
    /**
     * Created with the fragment, so it exists before the list view does and can be filled before
     * or after the view is built.
     */
    private final ChatAdapter adapter = new ChatAdapter(this);
    /**
     * Keeps onChatStarted and onChatStopped to one call per start and stop pair, even when
     * startChat runs again before stopChat.
     */
    private boolean chatStarted;

    @Override
    public BaseCallback getHost() {
        return super.getHost();
    }

    /**
     * Null when the host does not implement ChatFragmentListener, so each caller checks for null
     * before calling it.
     */
    protected ChatFragmentListener getChatListener() {
        return super.getHost() instanceof ChatFragmentListener ? (ChatFragmentListener)super.getHost() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game id is looked up in order: the fragment argument, then the activity intent's
        // extra, then the game manager's current game. Each later source is tried only while
        // gameId is still -1.
        if (getArguments() != null) {
            gameId = getArguments().getLong(ARG_GAME_ID, -1);
        }
        if (gameId == -1 && getActivity() != null) {
            final Intent intent = getActivity().getIntent();
            gameId = intent != null ? intent.getLongExtra(ARG_GAME_ID, -1) : -1;
        }
        if (gameId == -1) {
            gameId = ServiceLocator.getGameManager().getCurrentGameId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.chat_view, container, false);
        listView = (ListView)view.findViewById(ResourceIds.chat_view_list);
        // The adapter starts out empty; the first reload, reached through onResume, fills it.
        listView.setAdapter(adapter);
        messageField = (EditText)view.findViewById(ResourceIds.chat_view_message);
        // Only the send button gets this listener, and onClick still checks the view id.
        view.findViewById(ResourceIds.chat_view_send).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startChat always reloads, so each resume picks up messages and moves that arrived while
        // the fragment was paused.
        startChat();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopChat();
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Shows the current messages and marks them read.
     */
    public void startChat() {
        if (!chatStarted) {
            chatStarted = true;
            if (getChatListener() != null) {
                getChatListener().onChatStarted(this);
            }
        }
        // Runs on every call, even when the chat was already started, so startChat also serves as
        // a refresh.
        reload();
    }

    public void stopChat() {
        if (chatStarted) {
            chatStarted = false;
            if (getChatListener() != null) {
                getChatListener().onChatStopped(this);
            }
        }
    }

    /**
     * Rebuilds the rows from the stored messages and moves of the game.
     */
    public void reload() {
        if (gameId == -1) {
            return;
        }
        // The game is marked read on every reload, including the one that follows a successful
        // send.
        ServiceLocator.getChatManager().markRead(gameId);
        final List<ChatItem> items = new ArrayList<ChatItem>();
        final long me = ServiceLocator.getUserManager().getCurrentUserId();
        final List<WFChatMessage> messages = ServiceLocator.getChatManager().getChatMessages(gameId);
        if (messages != null) {
            for (WFChatMessage message : messages) {
                // A message counts as Sent when its user id matches the current user's id, and as
                // Received otherwise.
                final ChatItem item = new ChatItem(message.getUserId() == me ? ChatItemType.Sent : ChatItemType.Received,
                        getUserName(message.getUserId()), message.getMessage());
                item.userId = message.getUserId();
                item.date = message.getCreatedAt();
                items.add(item);
            }
        }
        final List<WFMove> moves = ServiceLocator.getGameManager().getMoves(gameId);
        if (moves != null) {
            for (WFMove move : moves) {
                // Moves for which createChatItem returns null are skipped. The user id and date
                // are set here, so an override only has to build the row.
                final ChatItem item = createChatItem(move);
                if (item != null) {
                    item.userId = move.getUserId();
                    item.date = move.getCreatedAt();
                    items.add(item);
                }
            }
        }
        // Collections.sort is stable, so rows with equal dates keep the order they were added in,
        // messages before moves. Undated rows go last.
        Collections.sort(items, new ChatItemDateComparator());
        adapter.setItems(items);
        // Scrolls to the last row, the newest dated one. listView is null when reload runs before
        // onCreateView, and an empty list has no row to select.
        if (listView != null && !items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    /**
     * The row for a move, or null when the move shows no row. The default names the player.
     */
    protected ChatItem createChatItem(WFMove move) {
        return new ChatItem(ChatItemType.Move, getUserName(move.getUserId()), move.getText());
    }

    protected String getUserName(long userId) {
        final WFUser user = ServiceLocator.getUserManager().getUser(userId);
        // An unknown user gives an empty name, which the adapter shows as '?' in the letter badge.
        return user != null ? user.getShortDisplayName() : "";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.chat_view_send) {
            sendMessage();
        }
    }

    protected void sendMessage() {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused
        // with a toast before anything is sent.
        final String text = messageField.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getSafeContext(), StringResourceIds.error_message_chat_send_message_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final WFMove lastMove = ServiceLocator.getGameManager().getMove(gameId);
        // The message is tied to the id of the move that getMove returns for the game, or 0 when
        // it returns none.
        final long moveId = lastMove != null ? lastMove.getMoveId() : 0L;
        // Disabled so the same text cannot be sent twice while the request is out; onMessageSent
        // and onMessageFailed both enable it again.
        messageField.setEnabled(false);
        ServiceLocator.getChatManager().sendChatMessage(gameId, moveId, text, new ChatSendCallback(this));
    }

    public void onMessageSent(WFChatMessage message) {
        messageField.setEnabled(true);
        // The field is cleared only on success; after a failure the text stays for another try.
        messageField.setText("");
        reload();
    }

    public void onMessageFailed(String message) {
        messageField.setEnabled(true);
        // A null error message falls back to the generic send-failed string.
        Toast.makeText(getSafeContext(), message != null ? message
                : getStringResource(StringResourceIds.error_message_chat_view_message_send_failed_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Undated rows go last.
     */
    static class ChatItemDateComparator implements Comparator<ChatItem> {
        @Override
        public int compare(ChatItem a, ChatItem b) {
            if (a.date == null || b.date == null) {
                // Example: a undated and b dated gives 1, so a sorts after b; a dated and b
                // undated gives -1; both undated gives 0.
                return a.date == null ? (b.date == null ? 0 : 1) : -1;
            }
            return a.date.compareTo(b.date);
        }
    }

    /**
     * Rows of the chat: moves in the middle, the opponent's messages on the left and the user's on
     * the right.
     */
    static class ChatAdapter extends BaseAdapter {
        final ChatFragment fragment;
        /**
         * Replaced as a whole by setItems with the list that reload builds; the adapter never
         * edits it in place.
         */
        private List<ChatItem> items = new ArrayList<ChatItem>();

        ChatAdapter(ChatFragment fragment) {
            this.fragment = fragment;
        }

        void setItems(List<ChatItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ChatItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id can change after a reload.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ChatItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // There is one view type per ChatItemType value, chosen by ordinal, so a recycled
            // convertView always comes from a row of the same type and its layout can be reused
            // unchecked.
            return getItem(position).type.ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatItem item = getItem(position);
            final Context context = parent.getContext();
            View view = convertView;
            if (item.type == ChatItemType.Move) {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(Layout.chat_view_list_item_move, parent, false);
                }
                ((TextView)view.findViewById(ResourceIds.chat_view_list_item_move_primary)).setText(item.title);
                final TextView secondary = (TextView)view.findViewById(ResourceIds.chat_view_list_item_move_secondary);
                secondary.setText(item.text);
                // The secondary line is hidden when the move has no text.
                secondary.setVisibility(item.text != null ? View.VISIBLE : View.GONE);
            } else {
                if (view == null) {
                    // Sent messages use the right-hand layout; any other type that is not Move
                    // uses the left-hand one.
                    view = LayoutInflater.from(context).inflate(item.type == ChatItemType.Sent
                            ? Layout.chat_view_list_item_right : Layout.chat_view_list_item_left, parent, false);
                }
                ((TextView)view.findViewById(ResourceIds.chat_view_list_item_message)).setText(item.text);
                final TextView letter = (TextView)view.findViewById(ResourceIds.chat_view_list_item_letter);
                // Shows the first character of the name in upper case, or '?' when the name is
                // null or empty; for example 'anna' gives 'A'.
                letter.setText(item.title != null && item.title.length() > 0 ? item.title.substring(0, 1).toUpperCase() : "?");
                final TextView timestamp = (TextView)view.findViewById(ResourceIds.chat_view_list_item_timestamp);
                final Date date = item.date;
                // Shows only the time of day, in the format that DateFormat.getTimeFormat gives
                // for the device's settings, and is blank for an undated row.
                timestamp.setText(date != null ? DateFormat.getTimeFormat(context).format(date) : "");
            }
            return view;
        }
    }
}
