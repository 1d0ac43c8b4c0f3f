/*
 * Renders each bullet-chat message as one line of styled text. The sender's nickname is shown in
 * yellow and the message in white, built as an HTML snippet and parsed by Html.fromHtml into the
 * row's TextView.
 */
package com.belnelix.benben.ui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnelix.benben.R;
import com.belnelix.benben.bean.BulletChatMsgInfo;

public class BulletChatAdapter extends BaseQuickAdapter<BulletChatMsgInfo, BaseViewHolder> {
    public BulletChatAdapter() {
        super(R.layout.item_bullet_char);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BulletChatMsgInfo bulletChatMsgInfo) {
        String msg="<font color=\"#FACB07\">"+htmlText(bulletChatMsgInfo.getNickname())+" "+"</font>"+"<font color=\"#FFFFFF\">"+htmlText(bulletChatMsgInfo.getMsg())+"</font>";
        TextView tv_chat_msg=baseViewHolder.getView(R.id.tv_chat_msg);
        tv_chat_msg.setText(Html.fromHtml(msg));
    }

    /**
     * Escapes user text so it shows literally inside the markup, so a nickname "a<b" becomes
     * "a&lt;b". String.valueOf turns a null value into the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
