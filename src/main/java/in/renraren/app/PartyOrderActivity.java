/*
 * Shows a static screen with a back button and a chat button. The chat button opens ChatActivity
 * with the title "Party Order" and chat type "1"; the screen keeps no state of its own.
 */
package in.renraren.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class PartyOrderActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_order);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.image_back)
    void onBackClick()
    {
        onBackPressed();
    }

    @OnClick(R.id.text_button_chat_now)
    void onChatNowClick()
    {
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        intent.putExtra("title", "Party Order");
        intent.putExtra("chatType", "1");
        startActivity(intent);
    }
}
