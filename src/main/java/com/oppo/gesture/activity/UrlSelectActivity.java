/*
 * Lets the user pick a web address and returns it to the caller through key_tag and key_info with
 * RESULT_OK. Preset entries come from two parallel string arrays, shown in a list with one
 * drawable each; tapping one returns its position as text and its URL. A text field with an add
 * button returns any non-empty text without whitespace as both tag and info. The preset list is
 * hidden unless the region system property is CN.
 */
package com.oppo.gesture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.gesture.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlSelectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private String[] mUrlListTag;
    private String[] mUrlListHttp;
    private EditText mEditText;
    /**
     * Applied with matches(), so the whole input must be free of whitespace; for example, abc.def
     * passes and a b fails.
     */
    private static final String URL_PATTERN = "[^\\s]*";

    /**
     * Indexed by list position, so the adapter needs url_tag to have no more than 17 entries.
     */
    private int[] mImageResIds = new int[] {
            R.drawable.url_array_1, R.drawable.url_array_2, R.drawable.url_array_3,
            R.drawable.url_array_4, R.drawable.url_array_5, R.drawable.url_array_6,
            R.drawable.url_array_7, R.drawable.url_array_8, R.drawable.url_array_9,
            R.drawable.url_array_10, R.drawable.url_array_11, R.drawable.url_array_12,
            R.drawable.url_array_13, R.drawable.url_array_14, R.drawable.url_array_15,
            R.drawable.url_array_16, R.drawable.url_array_17
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_select_layout);
        setTitle(R.string.url_select_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        loadLayout();
    }

    private void loadLayout() {
        // url_tag and url_info are read at the same index, and getCount follows url_tag.
        mUrlListTag = getResources().getStringArray(R.array.url_tag);
        mUrlListHttp = getResources().getStringArray(R.array.url_info);
        mEditText = (EditText)findViewById(R.id.url_add_text);
        Button addButton = (Button)findViewById(R.id.url_add_button);
        ListView listView = (ListView)findViewById(R.id.url_list);

        addButton.setOnClickListener(this);

        UrlAdapter adapter = new UrlAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Reads the region property with CN as the default. Any other value, compared
        // case-insensitively, hides the presets but leaves the custom field usable.
        String region = SystemProperties.get("persist.sys.oppo.region", "CN");
        if (!region.equalsIgnoreCase("CN")) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the position as text, for example "3" for the fourth entry.
        add(position + "", mUrlListHttp[position]);
    }

    private void add(String tag, String info) {
        Intent intent = new Intent();

        intent.putExtra("key_tag", tag);
        intent.putExtra("key_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Empty text does nothing and shows no message. Non-empty text that fails the pattern shows an
     * error toast and the screen stays open.
     */
    private void addUrl() {
        String str = mEditText.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile(URL_PATTERN);
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                // A custom address uses the typed text for both extras.
                add(str, str);
            } else {
                Toast.makeText(this, R.string.url_select_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.url_add_button:
                addUrl();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up finishes with no result set, so the caller receives RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class UrlAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public UrlAdapter(Context context) {
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mUrlListTag.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every field is rewritten below, so nothing
            // carries over from the previous position.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.url_item_layout, parent, false);
            }

            ImageView image = (ImageView)view.findViewById(R.id.url_item_image);
            TextView tag = (TextView)view.findViewById(R.id.url_item_tag);
            TextView info = (TextView)view.findViewById(R.id.url_item_description);

            image.setBackgroundResource(mImageResIds[position]);
            tag.setText(mUrlListTag[position]);
            info.setText(mUrlListHttp[position]);
            return view;
        }

    }
}
