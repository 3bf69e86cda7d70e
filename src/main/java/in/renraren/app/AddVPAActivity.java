/*
 * Shows the activity_add_vpaactivity layout and nothing more: it reads no intent extras and keeps
 * no state.
 */
package in.renraren.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AddVPAActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vpaactivity);
    }
}
