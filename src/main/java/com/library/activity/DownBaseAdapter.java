/*
 * Fills a list view with download records. notifyData swaps in the list and triggers a redraw, and
 * getView binds each DownInfo to a row showing its name, sizes, type icon, progress bar and a
 * status text chosen by the record's download type code. While binding, getView records each
 * record id's row position in a map, which getPositionById reads so a caller can find the row for
 * a given download. Finished files of types 2, 3 and 4 get their icons through a FileIconLoader.
 * The constructor takes the Application from BenefitApplication, so that Application must be set
 * before the adapter is created.
 */
package com.library.activity;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.database.download.DownInfo;
import com.library.util.file.FileHelper;
import com.library.util.file.FileIconLoader;
import com.library.web.tab.LogUtils;
import com.belvenex.manager.client2.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownBaseAdapter extends BaseAdapter {
    private static final String TAG = "DownBaseAdapter";
    private List<DownInfo> mDownInfoList;
    /**
     * Maps DownInfo id to row position and is filled only as getView binds rows. An id whose row
     * was never drawn is absent, and entries are not removed when notifyData replaces the list.
     */
    private Map<Integer, Integer> map =new HashMap<Integer, Integer>();

    /**
     * Both type constants are 0, so every row reports the same view type and getView always takes
     * the TYPE_BANK_STATEMENT branch.
     */
    private final int TYPE_BANK_STATEMENT = 0;
    private final int TYPE_ADD_BLUE = 0;
    private PackageManager mPackageManager;
    private FileIconLoader mFileIconLoader;

    /**
     * Takes the package manager and the icon loader's context from BenefitApplication at
     * construction; the loader's finish callback does nothing.
     */
    public DownBaseAdapter() {
        map.clear();
        mPackageManager = BenefitApplication.getInstance().getApplication().getPackageManager();
        mFileIconLoader = new FileIconLoader(BenefitApplication.getInstance().getApplication(), new FileIconLoader.IconLoadFinishListener() {
            @Override
            public void onIconLoadFinished(ImageView view) {

            }
        });
    }

    public FileIconLoader getFileIconLoader() {
        return mFileIconLoader;
    }

    /**
     * Returns the position where the row for id was last bound, or -1 if getView never bound it.
     * For example, after rows 0 to 4 are shown for ids 10 to 14, getPositionById(12) gives 2.
     */
    public int getPositionById(int id) {
        if(map!=null && map.containsKey(id)){
            return map.get(id);
        }
        return -1;
    }

    /**
     * A linear scan that returns the first record with the given id, or null. notifyData must have
     * set the list first, because a null list is not checked here.
     */
    public DownInfo getDownInfoById(int localId) {
        DownInfo downInfo = null;
        for (DownInfo info : mDownInfoList) {
            if(info.getId() == localId){
                downInfo = info;
                break;
            }
        }
        return downInfo;
    }

    /**
     * Removes the item from the list shared with the caller but does not call
     * notifyDataSetChanged, so the caller must trigger a refresh.
     */
    public void remoreDownInfo(DownInfo item){
        this.mDownInfoList.remove(item);
    }

    public void notifyData(List<DownInfo> downInfoList){
        // Keeps the caller's list by reference, so later changes to it appear on the next redraw.
        this.mDownInfoList = downInfoList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int count = 0;
        if (mDownInfoList != null && mDownInfoList.size() > 0) {
            count = mDownInfoList.size();
        }
        return count;
    }

    @Override
    public DownInfo getItem(int position) {
        DownInfo downInfo = null;
        if (mDownInfoList != null && mDownInfoList.size() > 0) {
            downInfo = mDownInfoList.get(position);
        }
        return downInfo;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mDownInfoList != null) {
            return TYPE_BANK_STATEMENT;
        } else {
            return TYPE_ADD_BLUE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_BANK_STATEMENT) {
                convertView = LayoutInflater.from(BenefitApplication.getInstance().getApplication()).inflate(R.layout.activity_down_load_item_type_downing, parent, false);
                holder.tv_file_type_icon = (ImageView) convertView.findViewById(R.id.tv_file_type_icon);
                holder.tv_action_button = (TextView) convertView.findViewById(R.id.tv_action_button);
                holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.tv_file_down_size = (TextView) convertView.findViewById(R.id.tv_file_down_size);
                holder.tv_file_total_size = (TextView) convertView.findViewById(R.id.tv_file_total_size);
                holder.tv_file_downing_hight_speed = (TextView) convertView.findViewById(R.id.tv_file_downing_hight_speed);
                holder.tv_file_downing_status = (TextView) convertView.findViewById(R.id.tv_file_downing_status);
                holder.download_progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            }else if (type == TYPE_ADD_BLUE) {
                convertView = LayoutInflater.from(BenefitApplication.getInstance().getApplication()).inflate(R.layout.activity_down_load_item_type_downing, parent, false);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_BANK_STATEMENT) {
            DownInfo downInfo = this.getItem(position);
            if(downInfo!=null){
                // getPositionById depends on this entry, written each time the row is bound.
                map.put(downInfo.getId(),position);
                // FileHelper combines the file name with getFileNameNo, and the same string forms
                // the file path used for icon loading below.
                String fileNameNo = FileHelper.reFileNameAddNO(downInfo.getFileName(),downInfo.getFileNameNo());
                holder.tv_file_name.setText(fileNameNo);
                holder.tv_file_down_size.setText(FileHelper.getFileSize(downInfo.getDownLength())+"/");
                holder.tv_file_total_size.setText(FileHelper.getFileSize(downInfo.getContentLength()));
                holder.tv_file_type_icon.setImageResource(FileHelper.getFileTypeRIcon(downInfo.getFileType()));

                // download finished
                if(downInfo.getDownType()==5){

                    // The else branch sets these views back to VISIBLE, which matters when a
                    // recycled row last showed a finished download.
                    holder.tv_file_down_size.setVisibility(View.GONE);
                    holder.tv_action_button.setVisibility(View.GONE);
                    holder.download_progress.setVisibility(View.GONE);
                    holder.tv_file_downing_status.setText("完成");

                    String file = downInfo.getFilePath() + "/" + fileNameNo;
                    // Types 2, 3 and 4 load an icon from the file itself with a placeholder for
                    // each type, and other types keep the icon set above. For type 2, the status
                    // view is stored as the icon view's tag before loading.
                    if(downInfo.getFileType()==2){
                        holder.tv_file_type_icon.setTag(holder.tv_file_downing_status);
                        mFileIconLoader.loadIcon(holder.tv_file_type_icon, file,downInfo.getId(),2, R.mipmap.down_file_type_android_icon);
                    }else if(downInfo.getFileType()==3){
                        mFileIconLoader.loadIcon(holder.tv_file_type_icon, file,downInfo.getId(),3, R.mipmap.file_type_image_icon);
                    }else if(downInfo.getFileType()==4){
                        mFileIconLoader.loadIcon(holder.tv_file_type_icon, file,downInfo.getId(),4, R.mipmap.file_type_video_icon);
                    }
                }else {
                    holder.tv_file_down_size.setVisibility(View.VISIBLE);
                    holder.tv_action_button.setVisibility(View.VISIBLE);
                    holder.download_progress.setVisibility(View.VISIBLE);

                    // The percentage of bytes downloaded, truncated: 1536 of 4096 bytes gives
                    // 37.5, then 37. A content length of 0 makes the float division yield Infinity
                    // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                    int percentage1 = (int) (((float) downInfo.getDownLength()/ Float.valueOf(downInfo.getContentLength())) * 100);
                    // Type 2 shows the start-button background, the percentage as primary progress
                    // and 0KB/s. Types 1, 3 and 4 show the pause background, with the percentage
                    // in secondary progress and primary at 0. Any other code leaves the button,
                    // bars and status as the recycled row had them.
                    if(downInfo.getDownType()==2){
                        holder.tv_action_button.setBackgroundResource(R.mipmap.down_button_start_bg);
                        holder.download_progress.setProgress(percentage1);
                        holder.download_progress.setSecondaryProgress(0);
                        holder.tv_file_downing_status.setText("0KB/s");
                    }else if(downInfo.getDownType()==3|| downInfo.getDownType()==1){
                        holder.tv_action_button.setBackgroundResource(R.mipmap.down_button_pause_bg);
                        holder.download_progress.setProgress(0);
                        holder.download_progress.setSecondaryProgress(percentage1);
                        holder.tv_file_downing_status.setText("暂停");
                    }else if(downInfo.getDownType()==4){
                        holder.tv_action_button.setBackgroundResource(R.mipmap.down_button_pause_bg);
                        holder.download_progress.setProgress(0);
                        holder.download_progress.setSecondaryProgress(percentage1);
                        holder.tv_file_downing_status.setText("错误");
                    }
                }

                LogUtils.d(TAG,position+"downInfo.getDownLength()="+downInfo.getDownLength()+" filesize="+downInfo.getContentLength() );
            }
        }

        return convertView;
    }

    /**
     * Caches an inflated row's child views so that rebinding skips findViewById; it travels with
     * the row as the view's tag.
     */
    private static class ViewHolder {
        ImageView tv_file_type_icon;
        TextView tv_action_button;
        ProgressBar download_progress;

        TextView  tv_file_name;
        TextView  tv_file_down_size;
        TextView  tv_file_total_size;
        TextView  tv_file_downing_hight_speed;
        TextView  tv_file_downing_status;

    }



}
