/*
 * Shows the communication log from NorroViaManager.getCommunicationLog() as a paged list of ten
 * entries per page, with first, previous, jump, next and last controls above it. The layout is
 * built once in createView and cached, so later calls return the same view. The current page lives
 * only in the inner adapter's zero-based page field; the controls change it through setPage, which
 * redraws the list, and the step buttons then write the one-based page back into the edit box.
 * Tapping a row toggles its data text between one line and full height, and the choice is
 * remembered per absolute log index in itemExtendFlags. refreshView lets other code redraw the
 * list on the main thread after the log grows.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 通信日志vc
 */
public class MCULCommunicationLogViewController extends MCULSinglePageViewController {

    /**
     * Cached root layout, set at the end of the first createView call and returned unchanged on
     * every later call.
     */
    private View communicationLogView;

    // 上一页
    private Button btnLastPage;
    private Button btnNextPage;

    private EditText editPage;
    private Button btnFirstPage;
    private Button btnEndPage;
    private Button btnSwitch;
    private TextView txPageNum;

    // 展开标志
    private Map<Integer, Boolean> itemExtendFlags = new HashMap<>();
    /**
     * Shared by the item click handler, the paging buttons and refreshView, which all read or move
     * its page.
     */
    private ListViewAdapter listViewAdapter;

    private ListView communicationLogListView;

    @Override
    public View createView(Activity activity) {

        // Returning the cached view keeps the listeners, page and expand flags from the first
        // build instead of creating a second set.
        if (null != this.communicationLogView) {
            return this.communicationLogView;
        }

        LinearLayout communicationLogLayout = MCULModuleLayoutCreater.getModuleCheckForthLayout(activity);

        Button closeBtn = MCULModuleLayoutCreater.getSameButton(activity, "关闭", ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf(communicationLogView);
            }
        });

        communicationLogLayout.addView(closeBtn);

        communicationLogListView = new ListView(activity);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listViewAdapter = new ListViewAdapter(activity);
        communicationLogListView.setAdapter(listViewAdapter);
        communicationLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The tag is the ViewHolder stored in getView, so a row without one is ignored.
                 Object object = view.getTag();
                 if(object == null){
                     return;
                 }
                 ListViewAdapter.ViewHolder viewHolder= (ListViewAdapter.ViewHolder) object;
                 // A one-line row is expanded and any other height is collapsed; 9999 lines serves
                 // as no practical limit.
                 if(viewHolder.data.getMaxLines() ==1){
                     viewHolder.data.setMaxLines(9999);
                     // The key is the absolute log index, for example page 2 and position 3 give
                     // 2*10+3 = 23, so the flag follows the log entry rather than the recycled
                     // row, and getView reads the same key.
                     itemExtendFlags.put(listViewAdapter.getPage()*listViewAdapter.getMaxCount()+position,true);
                 }
                 else{
                     viewHolder.data.setMaxLines(1);
                     itemExtendFlags.put(listViewAdapter.getPage()*listViewAdapter.getMaxCount()+position,false);
                 }
            }
        });

        LinearLayout pageSelectorLayout = MCULModuleLayoutCreater.getSameLayout(activity);
        btnFirstPage = MCULModuleLayoutCreater.getSameButton(activity, "首页");
        btnLastPage = MCULModuleLayoutCreater.getSameButton(activity, "上页");
        editPage = MCULModuleLayoutCreater.getSameEdit(activity, "分页", 1, true);
        btnSwitch = MCULModuleLayoutCreater.getSameButton(activity, "跳转");
        btnNextPage = MCULModuleLayoutCreater.getSameButton(activity, "下页");
        btnEndPage = MCULModuleLayoutCreater.getSameButton(activity, "尾页");

        JsonArray jsonArray = NorroViaManager.getCommunicationLog();
        int totalNum = jsonArray.size();
        // Ceiling division for the page count: 25 entries give 25/10+1 = 3 pages, 20 give 2, and
        // an empty log gives 0.
        int pageNum = totalNum % listViewAdapter.getMaxCount() == 0 ? totalNum / listViewAdapter.getMaxCount() : (totalNum / listViewAdapter.getMaxCount()) + 1;
        txPageNum = MCULModuleLayoutCreater.getSameText(activity, String.format("共%s页", pageNum));

        txPageNum.setTextColor(Color.GREEN);
        btnFirstPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listViewAdapter) {
                    return;
                }
                // setPage skips the redraw if the list is already on page 0, but the edit box is
                // still reset to 1.
                listViewAdapter.setPage(0);
                editPage.setText(String.format("%s", listViewAdapter.getPage() + 1));
            }
        });
        btnLastPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listViewAdapter) {
                    return;
                }
                // On the first page prePage is -1, so the toast is shown and the page is left as
                // it is.
                int prePage = listViewAdapter.getPage() - 1;
                if (prePage < 0) {
                    ULTool.showToast(activity, "已经是第一页");
                    return;
                }
                listViewAdapter.setPage(prePage);
                editPage.setText(String.format("%s", listViewAdapter.getPage() + 1));
            }
        });

        // The box shows the page one-based, while the adapter counts from zero.
        editPage.setText(String.valueOf(listViewAdapter.getPage() + 1));
        editPage.setTextColor(Color.GREEN);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageStr = editPage.getText().toString();

                int pageNum;
                try {
                    // Empty or non-numeric text makes the jump do nothing apart from printing the
                    // stack trace.
                    pageNum = Integer.parseInt(pageStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                int totalPageNum;
                JsonArray jsonArray = NorroViaManager.getCommunicationLog();
                int totalNum = jsonArray.size();
                // The total is recomputed at click time so entries logged since the view was built
                // are counted.
                totalPageNum = totalNum % listViewAdapter.getMaxCount() == 0 ? totalNum / listViewAdapter.getMaxCount() : (totalNum / listViewAdapter.getMaxCount()) + 1;

                // Only 1 to totalPageNum is accepted; with an empty log totalPageNum is 0, so
                // every input is rejected.
                if (pageNum < 1 || pageNum > totalPageNum) {
                    ULTool.showToast(activity, "请输入正确的页码");
                    return;
                }
                // The entered number is converted to the zero-based page; the edit box keeps what
                // was typed.
                listViewAdapter.setPage(pageNum - 1);
            }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listViewAdapter) {
                    return;
                }
                int curPage = listViewAdapter.getPage();
                int pageNum;
                JsonArray jsonArray = NorroViaManager.getCommunicationLog();
                int totalNum = jsonArray.size();
                pageNum = totalNum % listViewAdapter.getMaxCount() == 0 ? totalNum / listViewAdapter.getMaxCount() : (totalNum / listViewAdapter.getMaxCount()) + 1;
                // With 25 entries there are 3 pages, so on index 2 the next page would be 3, which
                // is greater than 2, and the toast is shown; with an empty log pageNum is 0 and
                // the check also stops the move.
                if ((curPage + 1) > pageNum - 1) {
                    ULTool.showToast(activity, "已经是最后一页");
                    return;
                }
                listViewAdapter.setPage(curPage + 1);
                editPage.setText(String.format("%s", listViewAdapter.getPage() + 1));
            }
        });
        btnEndPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listViewAdapter) {
                    return;
                }
                int pageNum;
                JsonArray jsonArray = NorroViaManager.getCommunicationLog();
                int totalNum = jsonArray.size();
                // With 25 entries this gives 3 pages, so the last page index is 2.
                pageNum = totalNum % listViewAdapter.getMaxCount() == 0 ? totalNum / listViewAdapter.getMaxCount() : (totalNum / listViewAdapter.getMaxCount()) + 1;
                // 日志为空时停留在第一页
                listViewAdapter.setPage(Math.max(pageNum - 1, 0));
                editPage.setText(String.format("%s", listViewAdapter.getPage() + 1));
            }
        });

        // The order of these calls sets the left-to-right order of the controls.
        pageSelectorLayout.addView(btnFirstPage);
        pageSelectorLayout.addView(btnLastPage);
        pageSelectorLayout.addView(editPage);
        pageSelectorLayout.addView(btnSwitch);
        pageSelectorLayout.addView(btnNextPage);
        pageSelectorLayout.addView(btnEndPage);
        pageSelectorLayout.addView(txPageNum);

        // The page selector sits above the list, which then fills the remaining height.
        communicationLogLayout.addView(pageSelectorLayout);
        communicationLogLayout.addView(communicationLogListView, listParams);

        communicationLogView = communicationLogLayout;
        return communicationLogView;
    }

    /**
     * Does nothing until createView has built the list; posting to the main looper lets callers on
     * any thread ask for a redraw, and notifyDataSetChanged makes the list call getCount and
     * getView again.
     */
    public void refreshView() {
        if (null == communicationLogListView || null == listViewAdapter) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows one page of the log; it reads the log afresh in getCount and getView instead of
     * holding its own copy.
     */
    private class ListViewAdapter extends BaseAdapter {

        // 当前页
        private int page = 0;
        /**
         * Page size; all page arithmetic in this class goes through getMaxCount.
         */
        private int maxCount = 10;

        private Activity activity;

        public ListViewAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Setting the page it already shows returns early without a redraw.
         */
        public void setPage(int page) {
            if (this.page == page) {
                return;
            }
            this.page = page;
            notifyDataSetChanged();
        }

        public int getPage() {
            return page;
        }

        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public int getCount() {
            JsonArray jsonArray = NorroViaManager.getCommunicationLog();
            int totalNum = jsonArray.size();

            // Rows left from the start of this page, capped at the page size: with 25 entries page
            // 2 gives 25-20 = 5 rows and page 0 gives 10.
            int calCount = totalNum - page * maxCount;
            return calCount >= maxCount ? maxCount : calCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from the log by index in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position within the current page.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and its three text views are looked up by resource name
            // through CPResourceUtil; a recycled row reuses the holder kept in its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId(activity, "ul_comunication_log_item"), null);

                viewHolder = new ViewHolder();

                viewHolder.time = convertView.findViewById(CPResourceUtil.getId(activity, "ul_comunication_time"));
                viewHolder.cmd = convertView.findViewById(CPResourceUtil.getId(activity, "ul_comunication_cmd"));
                viewHolder.data = convertView.findViewById(CPResourceUtil.getId(activity, "ul_comunication_data"));

                // This tag is what the item click handler reads to toggle the data text.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JsonArray jsonArray = NorroViaManager.getCommunicationLog();
            int totalNum = jsonArray.size();
            // The page total label is refreshed each time a row is bound, so it follows the log as
            // it grows.
            int pageNum = totalNum % listViewAdapter.getMaxCount() == 0 ? totalNum / listViewAdapter.getMaxCount() : (totalNum / listViewAdapter.getMaxCount()) + 1;
            txPageNum.setText(String.format("共%s页", pageNum));

            // Absolute index of the entry: page times page size plus the row position.
            JsonValue jsonValue = NorroViaManager.getCommunicationLog().get(getPage() * getMaxCount() + position);

            JsonObject jsonObject = jsonValue.asObject();

            // A missing time shows as "0"; cmd and data are read from the nested "log" object.
            String time = ULTool.GetJsonVal(jsonObject, "time", "0");

            JsonObject innerObject = ULTool.GetJsonValObject(jsonObject, "log", null);

            String cmd = ULTool.GetJsonVal(innerObject, "cmd", "");
            String data = "";

            // Data is shown only when it is a JSON object or array; any other value leaves it
            // empty.
            JsonValue dataObject = innerObject.get("data");
            if(dataObject instanceof JsonObject){
                data = dataObject.asObject().toString();
            }
            else if(dataObject instanceof JsonArray){
                data = dataObject.asArray().toString();
            }

            viewHolder.cmd.setText(String.format("cmd:%s", cmd));
            viewHolder.cmd.setTextColor(Color.RED);
            viewHolder.time.setText(String.format("time:%s", time));

            // An absent flag means collapsed; the height is set on every bind because a recycled
            // row may still carry the previous entry's expanded height.
            Boolean extend = itemExtendFlags.get(getPage()*getMaxCount()+position);
            viewHolder.data.setMaxLines(1);
            if(null == extend || !extend){
                viewHolder.data.setMaxLines(1);
            }
            else{
                viewHolder.data.setMaxLines(9999);
            }
            // Each comma is followed by a line break so an expanded entry shows one field per
            // line; commas inside values are split too.
            viewHolder.data.setText(String.format("data:%s", data.replaceAll(",", ",\n")));

            return convertView;
        }

        class ViewHolder {
            TextView time;
            TextView cmd;
            TextView data;
        }
    }

}
