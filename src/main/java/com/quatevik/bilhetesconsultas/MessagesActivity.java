/*
 * Shows a list of messages fetched from the API. onCreate binds an adapter to a list field, shows
 * a progress dialog and requests the messages. The success handler refills that list and switches
 * between the list and an empty-state label. Failure shows an alert that closes the screen.
 * Tapping a message opens its link either in the in-app browser or in an external one.
 */
package com.quatevik.bilhetesconsultas;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.adapters.MessageAdapter;
import com.quatevik.bilhetesconsultas.models.Message;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class MessagesActivity extends BaseActivity {
    ListView lvMessages;
    /**
     * The adapter is built on this list. It is refilled with clear and addAll rather than
     * reassigned, and then notifyDataSetChanged is called.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    API api;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        setUpToolbar(true);
        setTitle(R.string.messages_title);

        api = new API(MessagesActivity.this);

        final TextView tvNoMessage = (TextView) findViewById(R.id.no_messages_warning);

        lvMessages = (ListView) findViewById(R.id.lvMessages);
        adapter = new MessageAdapter(this, messages);
        lvMessages.setAdapter(adapter);

        // The progress dialog shown here is dismissed first thing in both the success and the
        // failure handler.
        utils.launchProgress(null, getString(R.string.messages_loading));
        api.getMessages(new Callback.GenericCallback<ArrayList<Message>>() {
            @Override public void execute(ArrayList<Message> messages) {
                Utils.dismissProgress();

                // A null result is treated as an empty list, so the empty-state branch below runs
                // instead of throwing.
                if (messages == null) messages = new ArrayList<>();
                MessagesActivity.this.messages.clear();
                MessagesActivity.this.messages.addAll(messages);

                if (messages.size() > 0) {
                    tvNoMessage.setVisibility(View.GONE);
                    lvMessages.setVisibility(View.VISIBLE);
                    // Stores how many messages were shown, for example 3 after loading three
                    // messages. An empty result leaves the stored count unchanged.
                    utils.setData("last_seen_message_count", messages.size());
                } else {
                    tvNoMessage.setVisibility(View.VISIBLE);
                    lvMessages.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Callback.FailCallback() {
            @Override public void execute(String str) {
                Utils.dismissProgress();

                // Closing this alert finishes the activity, so a failed load ends the screen
                // instead of leaving an empty list open.
                dialog.showAlertDialog(null, getString(R.string.messages_retry), getString(R.string.close), new Callback.VoidCallback() {
                    @Override public void execute() { MessagesActivity.this.finish(); }
                });
            }
        });

        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message message = adapter.getItem(i);

                // A message whose link is null or empty does nothing when tapped.
                if(message.getLink() == null || message.getLink().isEmpty()) {
                    return;
                }

                // Internal links open in the in-app browser, with the screen title passed along.
                // All other links go to an external browser.
                if(message.isLinkInternal()) {
                    utils.openInternalBrowser(message.getLink(), getTitle().toString());
                } else {
                    utils.openBrowser(message.getLink());
                }
            }
        });
    }
}
