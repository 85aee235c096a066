/*
 * Lists Message objects as rows with an optional sender name, a formatted date and a body rendered
 * from HTML with clickable links. The inflater and a Utils instance are created once in the
 * constructor and shared by every getView call. Recycled row views are reused, and every field is
 * rewritten on each bind.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Message;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message> messages;
    private LayoutInflater inflater;
    private Utils utils;
    private Context context;

    public MessageAdapter(Context context, List<Message> messages) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.messages = messages;
        utils = new Utils(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Message message = getItem(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_message, parent, false);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        // A null or empty name hides the name view; VISIBLE is set in the other branch because a
        // recycled row may have been hidden.
        if(message.getName() != null && !message.getName().isEmpty()) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(message.getName());
        } else {
            tvName.setVisibility(View.GONE);
        }
        // Date text is formatted by the Utils instance built in the constructor.
        tvDate.setText(utils.dateToBeautyString(message.getDate()));
        // Each newline becomes a newline plus a br tag before HTML parsing, because HTML treats a
        // plain newline as whitespace; e.g. "a\nb" turns into "a\n<br>b" and shows on two lines.
        tvMessage.setText(Html.fromHtml(message.getBody().replaceAll("\\n", "\n<br>"), Html.FROM_HTML_MODE_COMPACT));
        // Links are found after the HTML text is set, adding clickable spans for web, email, phone
        // and map matches.
        Linkify.addLinks(tvMessage, Linkify.ALL);
        return view;
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }
}
