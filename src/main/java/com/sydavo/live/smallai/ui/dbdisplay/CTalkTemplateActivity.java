/*
 * Lists the stored templates of one room, read once from the local database through
 * CTalkTemplateDao when the screen is created. The room comes from the room_id extra. The DAO is
 * opened before the query and closed in onDestroy. An empty result shows a toast instead of a
 * list.
 */
package com.sydavo.live.smallai.ui.dbdisplay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;

import java.util.List;

public class CTalkTemplateActivity  extends AppCompatActivity {
    private RecyclerView cTalkTemplateRecyclerView;
    private CTalkTemplateAdapter cTalkTemplateAdapter;

    private CTalkTemplateDao cTalkTemplateDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctalk_template);

        cTalkTemplateRecyclerView = findViewById(R.id.ctalkTemplateRecyclerView);

        cTalkTemplateDao = new CTalkTemplateDao(this);
        cTalkTemplateDao.open();

        Intent intent = getIntent();
        // A missing extra yields -1, which is passed to the query unchanged.
        long roomId = intent.getLongExtra("room_id", -1L);
        // The query runs synchronously on the main thread.
        List<CTalkTemplatePo> cTalkTemplatePoList = cTalkTemplateDao.queryByRoomId(roomId);
        // For a null or empty result no layout manager or adapter is set, so the list stays blank.
        if(cTalkTemplatePoList == null || cTalkTemplatePoList.isEmpty()){
            Toast.makeText(this, "没有可展示的模板数据", Toast.LENGTH_SHORT).show();
        }else{
            cTalkTemplateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            cTalkTemplateAdapter = new CTalkTemplateAdapter(cTalkTemplatePoList);
            cTalkTemplateRecyclerView.setAdapter(cTalkTemplateAdapter);
        }

    }

    @Override
    protected void onDestroy() {
        if (cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
        super.onDestroy();
    }
}
