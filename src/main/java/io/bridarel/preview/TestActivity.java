/*
 * A manual test screen. onCreate inflates the layout and wires two buttons. The first records a
 * custom-list favorite through UserInputWrite. The second lists the commit status of every stored
 * UserInput record from Realm in a text view. The options menu is inflated as well, and its
 * settings item is consumed without any action.
 */
package io.bridarel.preview;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.bridarel.base.BaseApplication;
import io.bridarel.util.userinput.UserInput;
import io.bridarel.util.userinput.UserInputWrite;
import io.realm.Realm;
import io.realm.RealmResults;

public class TestActivity extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        init();
    }

    private void init()
    {
        // The buttons are looked up by their layout ids and relabeled test1 and test2, so the id
        // names don't match what the buttons trigger.
        Button b_okhttp = (Button) findViewById(R.id.b_okhttp);
        b_okhttp.setText("test1");
        b_okhttp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { test1(); }
        });
        Button b_hawk = (Button) findViewById(R.id.b_hawk);
        b_hawk.setText("test2");
        b_hawk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { test2(); }
        });
    }

    private void test1()
    {
        // The three integer arguments are fixed test values.
        UserInputWrite.customListFavorite(1, 12, 1);
    }

    private void test2()
    {
        // Each press opens a new Realm instance. It is closed only after the results have been
        // read, because RealmResults can't be read once their instance is closed.
        Realm realm = Realm.getInstance(BaseApplication.getAppContext());

        RealmResults<UserInput> userInputs = realm.where(UserInput.class)
                .findAll();

        // Builds one line per record. For example, statuses 0 and 1 give "0\n1\n", and with no
        // records the text view is cleared to empty.
        String output = "";
        for(UserInput userInput: userInputs) {
            output += Integer.toString(userInput.getCommitStatus()) + "\n";
        }
        realm.close();
        TextView tv_output = (TextView) findViewById(R.id.tv_output);
        tv_output.setText(output);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // Returning true marks the settings item as handled, so nothing else happens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
