/*
 * Screen for writing and publishing a forum post in one of two modes: a simple mode with plain
 * content and a grid of up to nine photos, and a professional mode with a title, a cover image and
 * an HTML editor that holds inline images. Images, topics and mentioned users are gathered on
 * other screens by request code and collected in onActivityResult, which then recomputes the
 * publish button state. Publishing compresses and uploads images one at a time through a chain of
 * callbacks, with the cover first in professional mode. It then swaps local paths in the HTML for
 * the returned URLs and sends everything in one request. Leaving with images or content offers to
 * save a draft, and a failed post saves one. A draft passed in the start intent is restored at
 * launch and deleted after a successful post.
 */
package com.privorix.qx.postarticle.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.base.User;
import com.privorix.common.cache.CacheManager;
import com.privorix.common.cachebean.ImageDraftBean;
import com.privorix.common.cachebean.PostArticleDraftBean;
import com.privorix.common.dto.PostArticleBean;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.dto.UploadPhotoBean;
import com.privorix.common.dto.UserListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.RewriteRecyclerView;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.postarticle.adapter.PostArtivlePhotoAdapter;
import com.privorix.qx.postarticle.utils.KeyBoardUtils;
import com.privorix.qx.postarticle.utils.RichUtils;
import com.privorix.qx.postarticle.utils.popup.CommonPopupWindow;
import com.privorix.qx.postarticle.view.RichEditor;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布
 */
public class PostArticleActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlAll;
    private View mV;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlPostArticleBack;
    private TextView mTvTitle;
    private RelativeLayout mRlRelease;
    private TextView mTvRelease;
    private View mVTitle;
    private RelativeLayout mRlEtTitle;
    private EditText mEtTitle;
    private ImageView mIvUploadCover;
    private View mVTitleLine;
    private RichEditor mRichEditor;
    private RewriteRecyclerView mRvPhoto;
    private LinearLayout mLlPhotoSelect;
    private ImageView mIvPhotoSelect;
    private LinearLayout mLlUserSelect;
    private ImageView mIvUserSelect;
    private LinearLayout mLlTopicSelect;
    private ImageView mIvTopicSelect;
    private LinearLayout mLlAskQuestions;
    private ImageView mIvAskQuestions;
    private RelativeLayout mRlSimple;
    private ImageView mIvSimple;
    private ImageView mIvCutover;
    private LinearLayout mLlProfession;
    private ImageView mIvProfession;
    /**
     * Path of the inline image last tapped in the editor. The delete action and the crop result
     * both read it, and each resets it to empty once it has been used.
     */
    private String currentUrl = "";

    /**
     * In simple mode this list mirrors the photo grid in order. In professional mode it holds the
     * inline images in the order they were inserted. During publishing, index i here pairs with
     * index i of mUploadPhotoList, so order matters.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>(); // 选中的图片列表
    /**
     * The paths of selectImages in the same order, plus a trailing add-photo tile whenever
     * defaultPhotoSelect is true. Because the two lists share positions, a grid position can index
     * either one.
     */
    private List<String> mPhotoList;//普通图片集合
    private List<UserListBean.DataBean> mUserChosenList;//选中的用户列表
    private List<TopicListBean.DataBean> mTopicChosenList;//选中的话题列表
    private CommonPopupWindow popupWindow;//富文本图片操作Pop
    private CommonPopupWindow savePopupWindow;//保存草稿Pop

    private boolean simpleAndSpecialty = false;//简单图文false   专业图文true
    private int complexAndQuestion = 1;//普通1   问答2


    private ArrayList<ImageItem> mImageItemTitles;//标题封面列表
    /**
     * Server URLs returned by the uploads, appended in upload order. It is cleared before each
     * publish attempt and after a compression error.
     */
    private List<String> mUploadPhotoList;//服务器连接集合
    private PostArtivlePhotoAdapter mPostArtivlePhotoAdapter;//图片适配器
    /**
     * Index of the next entry in selectImages to compress and upload. Only a content image upload
     * advances it; the cover upload does not.
     */
    private int currentUploadPosition = 0;//当前上传位置
    /**
     * Server URL of the uploaded cover, set only by the cover upload in professional mode and sent
     * as the thumbnail field.
     */
    private String thumbnail;//封面照片

    private PostArticleDraftBean mPostArticleDraftBean;//草稿

    /**
     * The editor HTML as it was before local paths were replaced with server URLs. After a failed
     * post, saveDraft stores this copy so that the draft keeps the local paths.
     */
    private String mReplaceBeforeHtml = "";//替换前富文本内容
    private LinearLayout mLlContent;
    private LinearLayout mLlTool;
    private TopicListBean.DataBean mTopicDetailData;
    /**
     * Stays 0 until initLocalData sets it to 1 or 2. saveDraft adds a new cache entry for 1 and
     * updates the existing one for 2, and after a successful post the draft is deleted only for 2.
     */
    private int postType = 0;//发布操作类型(1：新建；2：草稿跳过来的)

    /**
     * True while mPhotoList ends with the add-photo tile rather than a real image.
     */
    private boolean defaultPhotoSelect = false;//是否是默认图片选择


    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mV = (View) findViewById(R.id.v);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlPostArticleBack = (LinearLayout) findViewById(R.id.ll_post_article_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlRelease = (RelativeLayout) findViewById(R.id.rl_release);
        mTvRelease = (TextView) findViewById(R.id.tv_release);
        mVTitle = (View) findViewById(R.id.v_title);
        mRlEtTitle = (RelativeLayout) findViewById(R.id.rl_et_title);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mIvUploadCover = (ImageView) findViewById(R.id.iv_upload_cover);
        mVTitleLine = (View) findViewById(R.id.v_title_line);
        mRichEditor = (RichEditor) findViewById(R.id.rich_Editor);
        mRvPhoto = (RewriteRecyclerView) findViewById(R.id.rv_photo);
        mLlPhotoSelect = (LinearLayout) findViewById(R.id.ll_photo_select);
        mIvPhotoSelect = (ImageView) findViewById(R.id.iv_photo_select);
        mLlUserSelect = (LinearLayout) findViewById(R.id.ll_user_select);
        mIvUserSelect = (ImageView) findViewById(R.id.iv_user_select);
        mLlTopicSelect = (LinearLayout) findViewById(R.id.ll_topic_select);
        mIvTopicSelect = (ImageView) findViewById(R.id.iv_topic_select);
        mLlAskQuestions = (LinearLayout) findViewById(R.id.ll_ask_questions);
        mIvAskQuestions = (ImageView) findViewById(R.id.iv_ask_questions);
        mRlSimple = (RelativeLayout) findViewById(R.id.rl_simple);
        mIvSimple = (ImageView) findViewById(R.id.iv_simple);
        mIvCutover = (ImageView) findViewById(R.id.iv_cutover);
        mLlProfession = (LinearLayout) findViewById(R.id.ll_profession);
        mIvProfession = (ImageView) findViewById(R.id.iv_profession);
        mLlTool = (LinearLayout) findViewById(R.id.ll_tool);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);

        // The caller can open the screen already in question mode. When the extra is missing the
        // type falls back to 1, and the icon is synced straight away.
        complexAndQuestion = getIntent().getIntExtra("topic_detail_qa", 1);
        setQuestionStatus();

        // The adapter, the editor listeners and both popups have to exist before any click or
        // editor callback can reach them. This is why all four are set up here, ahead of any user
        // input.
        initPhoto();
        initEditor();
        initPop();
        initSavePop();
        // Keeps the 48dp tool bar sitting just above the soft keyboard by setting its bottom
        // margin to the keyboard height. When the keyboard closes the height is 0, so the bar
        // drops back to the bottom.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48));
                params.bottomMargin = height;
                mLlTool.setLayoutParams(params);
            }
        });
    }

    /**
     * 问答状态
     */
    private void setQuestionStatus() {
        // Only the value 1 shows the normal icon, so 2 or any other value shows the pressed icon.
        if (complexAndQuestion == 1) {
            mIvAskQuestions.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_ask_questions_normal));
        } else {
            mIvAskQuestions.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_ask_questions_press));
        }
    }

    /**
     * 初始化图片
     */
    private void initPhoto() {
        mPhotoList = new ArrayList<>();//普通图片集合
        mPhotoList.clear();
        mPostArtivlePhotoAdapter = new PostArtivlePhotoAdapter(mPhotoList);
        // A three-column grid, so a full set of nine entries fills three rows.
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mRvPhoto.setNestedScrollingEnabled(false);//禁止滑动
        mRvPhoto.setAdapter(mPostArtivlePhotoAdapter);
        mPostArtivlePhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the trailing add tile, or a grid that holds a single entry, reopens the
                // picker in multi mode with the current selection passed in. Tapping any other
                // cell opens that image full-size.
                if (mPhotoList.size() == 1) {
                    selectImage(104, selectImages, true);
                } else if (defaultPhotoSelect && (mPhotoList.size() - 1) == position) {
                    selectImage(104, selectImages, true);
                } else {
                    String url = mPhotoList.get(position);
                    Intent intent = new Intent(PostArticleActivity.this, EnlargeActivity.class);
                    intent.putExtra("IMAGURL", url);
                    startActivity(intent);
                }
            }
        });
        mPostArtivlePhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the tapped entry. If only the add tile is left afterwards, the grid is
                // emptied. Example: with one image and the tile (2 entries), deleting the image
                // leaves 1 entry, so the list is cleared.
                mPhotoList.remove(position);
                if (mPhotoList.size() == 1) {
                    mPhotoList.clear();
                }
                // The grid position is reused as an index into selectImages, which works only
                // because the real images occupy the same leading positions in both lists.
                if (ListUtils.isNotEmpty(selectImages)) {
                    selectImages.remove(position);
                }
                // When the grid was full, it had no tile. Example: nine images with the flag
                // false; deleting one leaves 8, so the tile is appended and the grid shows 9 cells
                // again.
                if (mPhotoList.size() < 9 && !defaultPhotoSelect && mPhotoList.size() > 0) {
                    addDefaultPhotoSelect();
                }
                mPostArtivlePhotoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加默认选择添加图片按钮
     */
    private void addDefaultPhotoSelect() {
        // Builds an android.resource URI of the form package/type/entry for the placeholder
        // drawable. The adapter can then load the tile from a path string, the same way it loads
        // the real photos.
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getResources().getResourcePackageName(R.drawable.icon_default_photo_select)
                + "/" + getResources().getResourceTypeName(R.drawable.icon_default_photo_select)
                + "/" + getResources().getResourceEntryName(R.drawable.icon_default_photo_select));
        String url = uri.toString();
        mPhotoList.add(url);
        defaultPhotoSelect = true;
    }

    /**
     * 初始化富文本编辑器
     */
    private void initEditor() {
        mRichEditor.setEditorFontSize(18);
        mRichEditor.setEditorFontColor(ContextCompat.getColor(this, R.color.color_33));
        mRichEditor.setEditorBackgroundColor(Color.WHITE);
        mRichEditor.setPadding(15, 10, 10, 10);
        mRichEditor.setPlaceholder("请输入内容...");
        mRichEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                Log.e("富文本文字变动", s);
                setPostArticleButtonStatus();
            }
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title counts only in professional mode, but a title edit re-runs the whole
                // check either way.
                setPostArticleButtonStatus();
            }
        });
        mRichEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {
                ArrayList<String> stringTypes = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    stringTypes.add(types.get(i).name());
                }
            }
        });
        mRichEditor.setImageClickListener(new RichEditor.ImageClickListener() {
            @Override
            public void onImageClick(String url) {
                // The tapped URL is stored before the popup opens because its edit and delete
                // actions run later and have no other way to know which image was chosen.
                currentUrl = url;
                popupWindow.showBottom(mLlAll, 0.5f);
            }
        });
    }

    /**
     * 设置发布按钮  0可发布  1请输入内容  2请至少选择一个话题  3请输入标题  4请选择缩略图
     *
     * @return int
     */
    private int setPostArticleButtonStatus() {
        // Checks run in a fixed priority and the first failure wins. Simple mode checks content,
        // then topics. Professional mode checks title, then content, topics and cover. Example:
        // professional mode with a title, content and one topic but no cover returns 4.
        String content = mRichEditor.getHtml();
        int statusCode = 0;
        boolean pass = true;
        if (!simpleAndSpecialty) {//简单图文
            if (TextUtils.isEmpty(content)) {//判断内容
                statusCode = 1;
                pass = false;
            } else {
                if (!(mTopicChosenList.size() > 0)) {
                    statusCode = 2;
                    pass = false;
                }
            }
        } else {//专业图文
            if (TextUtils.isEmpty(mEtTitle.getText().toString().trim())) {//判断标题
                statusCode = 3;
                pass = false;
            } else {
                if (TextUtils.isEmpty(content)) {//判断内容
                    statusCode = 1;
                    pass = false;
                } else {
                    if (!(mTopicChosenList.size() > 0)) {
                        statusCode = 2;
                        pass = false;
                    } else {
                        if (!(mImageItemTitles.size() > 0)) {
                            statusCode = 4;
                            pass = false;
                        }
                    }
                }
            }
        }
        // Both the enabled and the selected state follow the result. The click handler still
        // re-runs this check, so a tap that gets through is validated again.
        mTvRelease.setSelected(pass);
        mTvRelease.setEnabled(pass);
        Drawable drawable;
        if (pass) {
            drawable = ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_red);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.shape_write_article_release_gray);
        }
        mTvRelease.setBackground(drawable);
        return statusCode;
    }

    /**
     * 设置替换照片
     */
    private void initPop() {
        // Popup for an inline image: cancel, crop it, or delete it from the content. Every action
        // uses currentUrl, which the editor's image-click listener sets.
        View view = LayoutInflater.from(this).inflate(R.layout.newapp_pop_picture, null);
        view.findViewById(R.id.linear_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.linear_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the crop screen with request code 11. The result is handled in
                // onActivityResult, which swaps the cropped file's path into both the HTML and
                // selectImages.
                Intent intent = new Intent(PostArticleActivity.this, UCropActivity.class);
                intent.putExtra("filePath", currentUrl);
                //此处只需要给出文件路径,每次截图的文件名不允许相同
                String dir = getFilesDir().getAbsolutePath();
                String time = "SampleCropImage" + System.currentTimeMillis() + ".jpg";
                intent.putExtra("outPath", dir + File.separator + time);
                startActivityForResult(intent, 11);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.linear_delete_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the exact markup that replaceUrls also matches for an inline image. The
                // replace removes only identical text, so if the attributes differ the image stays
                // in the HTML.
                String imageTag = "<img src=\"" + currentUrl + "\" alt=\"dachshund\" width=\"100%\"><br>";
                String html = mRichEditor.getHtml().replace(imageTag, "");
                // The image is dropped from the upload list too.
                for (int i = selectImages.size() - 1; i >= 0; i--) {
                    if (selectImages.get(i).path.equals(currentUrl)) {
                        selectImages.remove(i);
                    }
                }
                currentUrl = "";
                mRichEditor.setHtml(html);
                // If RichUtils judges what is left to be empty, the editor is set to a truly empty
                // string. The TextUtils.isEmpty checks in the publish and back logic then see it
                // as empty.
                if (RichUtils.isEmpty(mRichEditor.getHtml())) {
                    //将编辑器内容设置为空
                    mRichEditor.setHtml("");
                }
                popupWindow.dismiss();
            }
        });
        /*设置属性*/
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(view)//设置布局文件
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        // Any way of closing the popup, whether a button or an outside touch, turns editor input
        // back on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mRichEditor.setInputEnabled(true);
            }
        });
    }

    /**
     * 设置保存草稿
     */
    private void initSavePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_save_my_draft, null);
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveDraft finishes the activity itself with result 32. The choice between adding
                // and updating comes from postType.
                saveDraft(mPostArticleDraftBean, postType, 0);
                savePopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_no_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//不保存
                // Result 32 tells the caller the screen was left without posting. The same code is
                // set after a draft save.
                setResult(32);
                finish();
                savePopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_save_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePopupWindow.dismiss();
            }
        });
        /*设置属性*/
        savePopupWindow = new CommonPopupWindow.Builder(this)
                .setView(view)//设置布局文件
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        mLlPostArticleBack.setOnClickListener(this);
        mRlRelease.setOnClickListener(this);
        mLlPhotoSelect.setOnClickListener(this);
        mLlUserSelect.setOnClickListener(this);
        mLlTopicSelect.setOnClickListener(this);
        mLlAskQuestions.setOnClickListener(this);
        mRlSimple.setOnClickListener(this);
        mLlProfession.setOnClickListener(this);
        mIvUploadCover.setOnClickListener(this);
        mLlContent.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.ll_post_article_back:
                // Leaving is immediate only when there are no selected images and the HTML is
                // empty. Any other state opens the save-draft popup, but a title on its own does
                // not count.
                String content = mRichEditor.getHtml();
                if (!ListUtils.isNotEmpty(selectImages) && TextUtils.isEmpty(content)) {
                    setResult(32);
                    finish();
                } else {
                    savePopupWindow.showBottom(mLlAll, 0.5f);
                }
                break;
            case R.id.rl_release://发布相关处理
                // The same validation that drives the button is reused, and each non-zero code
                // maps to its prompt.
                int statusCode = setPostArticleButtonStatus();
                if (statusCode != 0) {
                    if (statusCode == 1) {
                        ToastUtils.showShort("请输入内容");
                    } else if (statusCode == 2) {
                        ToastUtils.showShort("请至少选择一个话题");
                    } else if (statusCode == 3) {
                        ToastUtils.showShort("请输入标题");
                    } else if (statusCode == 4) {
                        ToastUtils.showShort("请选择缩略图");
                    }
                    return;
                }
                // The upload index and URL list are reset here so a repeated attempt starts from
                // the first image. Without the reset, old URLs would shift the index pairing used
                // by replaceUrls.
                currentUploadPosition = 0;//当前上传位置要清空
                mUploadPhotoList.clear();
                showLoading();
                // Professional mode starts the chain with the cover list. Status code 4 guarantees
                // that list is non-empty, so the first step has an item at index 0 to read.
                if (simpleAndSpecialty) {//专业图文
                    //封面缩略图第一个上传
                    compressionPhoto(mImageItemTitles, true);
                } else {//简单图文
                    compressionPhoto(selectImages, false);
                }
                break;
            case R.id.ll_photo_select://照片选择
                // The nine-image limit is counted from img URLs found in the editor HTML, and the
                // picker is not opened once that count reaches nine.
                if (!TextUtils.isEmpty(mRichEditor.getHtml())) {
                    ArrayList<String> imgaUrlList = RichUtils.returnImageUrlsFromHtml(mRichEditor.getHtml());
                    if (imgaUrlList != null) {
                        if (imgaUrlList.size() >= 9) {
                            Toast.makeText(this, "最多添加9张照片~", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Professional mode picks one image at a time for inline insertion. Simple mode
                // allows several images, which replace the whole grid.
                if (simpleAndSpecialty) {
                    selectImage(104, selectImages, false);
                } else {
                    selectImage(104, selectImages, true);
                }
                KeyBoardUtils.closeKeybord(mEtTitle, PostArticleActivity.this);
                break;
            case R.id.ll_user_select:
                // The current choices are passed in so the user screen can show them. The updated
                // list comes back under request code 12 with result 13.
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("user_list_postarticle_to_select", (Serializable) mUserChosenList);
                startActivityForResult(intent, 12);
                break;
            case R.id.ll_topic_select:
                Intent intentTopic = new Intent(this, TopicActivity.class);
                // The topic screen returns its list under request code 10 with result code 11.
                intentTopic.putExtra("topic_list_postarticle_to_select", (Serializable) mTopicChosenList);
                startActivityForResult(intentTopic, 10);
                break;
            case R.id.ll_ask_questions://问题选择
                // Flips between 1 (normal) and 2 (question). Any value other than 1 becomes 1.
                complexAndQuestion = (complexAndQuestion != 1) ? 1 : 2;
                setQuestionStatus();
                break;
            case R.id.rl_simple://简单图文
                // Switching mode clears all content, images, cover, topics and users through
                // clearData. The two modes use different fields, so nothing carries over between
                // them.
                simpleAndSpecialty = false;
                mIvSimple.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_simple_press));
                mIvProfession.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_profession_normal));
                mRvPhoto.setVisibility(View.VISIBLE);
                mRlEtTitle.setVisibility(View.GONE);
                mVTitleLine.setVisibility(View.GONE);
                mRichEditor.setPlaceholder("请输入内容...");
                clearData();
                break;
            case R.id.ll_profession://专业图文
                simpleAndSpecialty = true;
                mIvProfession.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_profession_press));
                mIvSimple.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_simple_normal));
                mRvPhoto.setVisibility(View.GONE);
                mRlEtTitle.setVisibility(View.VISIBLE);
                mVTitleLine.setVisibility(View.VISIBLE);
                mRichEditor.setPlaceholder("请输入正文");
                clearData();
                break;
            case R.id.iv_upload_cover:
                // Request code 1005 marks the result as the cover, which is always picked in
                // single mode.
                selectImage(1005, mImageItemTitles, false);
                break;
            case R.id.ll_content://内容选中
                mRichEditor.focusEditor();
                KeyboardUtils.showSoftInput();
                break;
        }
    }

    /**
     * 切换状态时重新清空一些数据
     */
    private void clearData() {
        // Resets every input tied to the mode. The topic from the start intent, if any, is put
        // back, so a post opened from a topic keeps that topic after a mode switch.
        mRichEditor.setHtml("");
        selectImages.clear();
        mPhotoList.clear();
        mPostArtivlePhotoAdapter.notifyDataSetChanged();
        mImageItemTitles.clear();
        Glide.with(this).clear(mIvUploadCover);
        mTopicChosenList.clear();
        if (mTopicDetailData != null) {
            mTopicChosenList.add(mTopicDetailData);
        }
        mUserChosenList.clear();
    }

    /**
     * 初始化本地数据
     */
    @Override
    protected void initLocalData() {
        // The lists are created before regainDraft runs, because it fills them and adds to the
        // cover list. regainDraft also uses views and mPhotoList from initView, so it relies on
        // initView having run first.
        mTopicChosenList = new ArrayList<>();
        mUserChosenList = new ArrayList<>();
        mImageItemTitles = new ArrayList<>();
        mUploadPhotoList = new ArrayList<>();
        mTopicDetailData = (TopicListBean.DataBean) getIntent().getSerializableExtra("topic_detail");
        if (mTopicDetailData != null) {
            mTopicChosenList.add(mTopicDetailData);
        }
        mPostArticleDraftBean = (PostArticleDraftBean) getIntent().getSerializableExtra("post_article_draft_bean");
        // A draft bean always exists afterwards, so saveDraft always has an object to fill.
        if (mPostArticleDraftBean == null) {//直接新建的
            mPostArticleDraftBean = new PostArticleDraftBean();
            postType = 1;
        } else {
            postType = 2;
            regainDraft(mPostArticleDraftBean);//恢复草稿
        }
    }

    /**
     * 再次编辑
     */
    private void againEdit() {
        // Puts focus in the editor and opens the keyboard, so typing can continue right after an
        // inline image is inserted.
        mRichEditor.focusEditor();
        KeyBoardUtils.openKeybord(mEtTitle, this);
    }

    /**
     * 选择图片库
     *
     * @param requestCode 自传请求码
     * @param selImage    加之前图片集合
     * @param multiMode   单张还是多张
     */
    public void selectImage(int requestCode, ArrayList<ImageItem> selImage, boolean multiMode) {
        // The picker settings are applied to the shared ImagePicker instance on every call, so
        // each caller's choice of single or multiple selection takes effect.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(false);                  // 不裁剪
        imagePicker.setMultiMode(multiMode);         // 单选或多选
        imagePicker.setShowCamera(true);             // 显示拍照按钮
        Intent intent = new Intent(this, ImageGridActivity.class); // 打开图片选择界面
        intent.putExtra("IMAGES", selImage);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 接收图片
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are told apart first by result code, then by request code. After any result,
        // including a cancel, the publish button state is recomputed at the end.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == 104) {//富文本
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (simpleAndSpecialty) {//专业图文
                    // Professional mode appends the new images to the existing ones. Only the
                    // first is inserted into the editor, which matches the single-select mode used
                    // to open the picker.
                    selectImages.addAll(images);
                    againEdit();
                    if (ListUtils.isNotEmpty(images)) {
                        mRichEditor.insertImage(images.get(0).path, "dachshund");
                    }
                    KeyBoardUtils.openKeybord(mEtTitle, this);
                    // The scroll is delayed by 200 ms, giving the editor time to lay out the
                    // inserted image before it scrolls to the bottom.
                    mRichEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRichEditor != null) {
                                mRichEditor.scrollToBottom();
                            }
                        }
                    }, 200);
                } else {//简单图文
                    // Simple mode replaces the whole selection, because the picker was opened with
                    // the current images already selected.
                    selectImages.clear();
                    selectImages.addAll(images);
                    mPhotoList.clear();
                    for (int i = 0; i < selectImages.size(); i++) {
                        mPhotoList.add(selectImages.get(i).path);
                    }
                    // The tile is added while there is room. Example: 4 images give 5 cells. With
                    // exactly 9 images no tile is added and the flag goes false.
                    if (mPhotoList.size() < 9) {
                        addDefaultPhotoSelect();
                    } else if (mPhotoList.size() == 9) {
                        defaultPhotoSelect = false;
                    }
                    mPostArtivlePhotoAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 1005) {//标题封面图
                // The cover list holds at most the latest pick. Its first item is shown
                // center-cropped with rounded corners.
                mImageItemTitles.clear();
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                mImageItemTitles.addAll(imageItems);
                Glide.with(this).load(mImageItemTitles.get(0).path)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .into(mIvUploadCover);
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 11) {//富文本
                // The crop screen returns its output as a URI string. getPath turns it back into a
                // file path that matches how the other entries store their paths.
                String resultUriPathString = data.getStringExtra("com.yalantis.ucrop.OutputUri");
                if (!TextUtils.isEmpty(resultUriPathString)) {
                    // Every occurrence of the old path, in the HTML and in the upload list, is
                    // replaced by the cropped file's path.
                    String croppedPath = Uri.parse(resultUriPathString).getPath();
                    for (ImageItem item : selectImages) {
                        if (item.path.equals(currentUrl)) {
                            item.path = croppedPath;
                        }
                    }
                    String html = mRichEditor.getHtml().replace(currentUrl, croppedPath);
                    mRichEditor.setHtml(html);
                    currentUrl = "";
                }
            }
        } else if (resultCode == 11) {
            // The returned topic list fully replaces the current one.
            if (requestCode == 10) {//话题
                List<TopicListBean.DataBean> topicSelectList = (List<TopicListBean.DataBean>) data.getSerializableExtra("topic_list_select_to_postarticle");
                mTopicChosenList.clear();
                mTopicChosenList.addAll(topicSelectList);
            }
        } else if (resultCode == 13) {
            if (requestCode == 12) {//用户
                // The returned user list fully replaces the current one.
                List<UserListBean.DataBean> userSelectList = (List<UserListBean.DataBean>) data.getSerializableExtra("user_list_select_to_postarticle");
                mUserChosenList.clear();
                mUserChosenList.addAll(userSelectList);
            }
        }
        setPostArticleButtonStatus();
    }

    /**
     * 递归压缩图片
     *
     * @param selectPhotoList  selectPhotoList
     * @param thumbnailBoolean 是否为封面缩略图
     */
    public void compressionPhoto(ArrayList<ImageItem> selectPhotoList, boolean thumbnailBoolean) {
        // One step of the upload chain: compress the item at currentUploadPosition, upload it, and
        // the upload callback calls this again. When the content list is used up, professional
        // mode swaps URLs into the HTML (or keeps it as is when nothing was uploaded), then the
        // post is sent.
        if (currentUploadPosition == selectPhotoList.size()) {
            if (!thumbnailBoolean) {//非封面图片全部上传完成
                if (simpleAndSpecialty) {//专业图文
                    //填充替换前内容
                    if (ListUtils.isNotEmpty(mUploadPhotoList)) {
                        replaceUrls();
                    } else {
                        mReplaceBeforeHtml = mRichEditor.getHtml();
                    }
                }
                postArticle();
                return;
            }
        }
        // For a cover call the index is still 0, because the cover upload never advances it, so
        // this reads the single cover item.
        ImageItem imageItem = selectPhotoList.get(currentUploadPosition);
        String imageItemUrl = imageItem.path;
        File file = new File(imageItem.path);
        // Luban compresses on a background thread and reports through the listener. The chain
        // therefore continues asynchronously, one image at a time.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Paths ending in ".gif", and empty paths, fail the filter, so Luban
                        // passes those files on unchanged. Every other file is compressed first.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        uploadPhoto(compressedFile, thumbnailBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression stops the chain, and the partial URL list is
                        // dropped so the next attempt starts clean.
                        hideLoading();
                        mUploadPhotoList.clear();
                        ToastUtils.showShort("图片上传失败，请稍后重试");
                    }
                }).launch();
    }

    /**
     * 图片上传
     *
     * @param compressedFile   压缩后的图片文件
     * @param thumbnailBoolean 是否为封面缩略图
     */
    private void uploadPhoto(File compressedFile, boolean thumbnailBoolean) {
        // Uploads one compressed file as multipart field "file". On success the chain either moves
        // on to the content images after the cover, or advances the index and continues.
        HttpParams httpParams = new HttpParams();
        httpParams.put("file", compressedFile);
        Type type = new TypeToken<ServerModel<UploadPhotoBean>>() {
        }.getType();
        Action.getInstance().post(this, "https://api.example/api/public/upload/img", type, httpParams, new OnResponseListener<UploadPhotoBean>() {
            @Override
            public void onSuccess(ServerModel<UploadPhotoBean> serverModel) {
                UploadPhotoBean uploadPhotoBean = serverModel.getData();
                if (uploadPhotoBean != null) {
                    String urlString = uploadPhotoBean.url;
                    // The cover's URL is kept apart, and the chain then starts on selectImages at
                    // the unchanged index 0.
                    if (thumbnailBoolean) {//封面缩略图
                        thumbnail = urlString;
                        compressionPhoto(selectImages, false);
                    } else {
                        mUploadPhotoList.add(urlString);
                        // The URL goes in before the index moves, so URL i always belongs to
                        // selectImages entry i.
                        currentUploadPosition++;
                        compressionPhoto(selectImages, false);
                    }
                }
            }

            @Override
            public void onError(ServerModel<UploadPhotoBean> serverModel) {
                // A server error or network failure ends the chain with the loading indicator
                // hidden. No draft is saved at this stage.
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * 最终发布
     */
    private void postArticle() {
        // Topic and user ids are sent as string arrays. Empty selections still send empty arrays.
        List<String> topicList = new ArrayList<>();
        List<String> userList = new ArrayList<>();
        if (ListUtils.isNotEmpty(mTopicChosenList)) {
            topicList.clear();
            for (int i = 0; i < mTopicChosenList.size(); i++) {
                topicList.add(mTopicChosenList.get(i).forumId + "");
            }
        }

        if (ListUtils.isNotEmpty(mUserChosenList)) {
            for (int i = 0; i < mUserChosenList.size(); i++) {
                userList.add(mUserChosenList.get(i).userId + "");
            }
        }

        HttpParams httpParams = new HttpParams();
        httpParams.putUrlParams("forumIds[]", topicList);//话题集合
        httpParams.put("type", complexAndQuestion);//普通1   问答2
        httpParams.put("title", mEtTitle.getText().toString().trim()); //标题
        // In professional mode this HTML already holds the server URLs that replaceUrls put in.
        httpParams.put("content", mRichEditor.getHtml()); //内容
        httpParams.put("isHtml", simpleAndSpecialty ? 1 : 0); //	是否为html格式文本 0,1
        httpParams.putUrlParams("atUserIds[]", userList); //@用户集合
        httpParams.put("thumbnail", thumbnail); //缩略图
        // Only simple mode sends the uploaded URLs as a separate images array. Professional mode
        // carries them inside the HTML content instead.
        if (!simpleAndSpecialty) {//简单图文传images
            httpParams.putUrlParams("images[]", mUploadPhotoList); //图片集合
        }
        Type type = new TypeToken<ServerModel<PostArticleBean>>() {
        }.getType();
        Action.getInstance().post(this, "https://api.example/api/forum/post/add", type, httpParams, new OnResponseListener<PostArticleBean>() {
            @Override
            public void onSuccess(ServerModel<PostArticleBean> serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                // Only a post that started from a draft deletes that draft. Result 23 then tells
                // the caller a post was published.
                if (postType == 2) {
                    //删除草稿
                    CacheManager.deletePostArticleDraft(mPostArticleDraftBean);
                }
                setResult(23);
                finish();
            }

            @Override
            public void onError(ServerModel<PostArticleBean> serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                // On failure a new post gets a fresh draft bean before saving. isReplace 1 makes
                // professional mode store the pre-upload HTML, and saveDraft then closes the
                // screen.
                if (postType == 1) {
                    mPostArticleDraftBean = new PostArticleDraftBean();
                }
                saveDraft(mPostArticleDraftBean, postType, 1);
            }

            @Override
            public void onFail() {
                hideLoading();
                if (postType == 1) {
                    mPostArticleDraftBean = new PostArticleDraftBean();
                }
                saveDraft(mPostArticleDraftBean, postType, 1);
            }
        });
    }

    /**
     * 替换照片
     */
    private void replaceUrls() {
        // The HTML is saved first as mReplaceBeforeHtml. Then each image tag's local path is
        // swapped for the URL at the same index. Example: with paths a and b uploaded as u0 and
        // u1, the tags for a and b become tags for u0 and u1.
        String htmlContent = mRichEditor.getHtml();
        mReplaceBeforeHtml = htmlContent;
        if (!TextUtils.isEmpty(htmlContent)) {
            for (int i = 0; i < selectImages.size(); i++) {
                String imaUrl = selectImages.get(i).path;
                String replaceUrl = mUploadPhotoList.get(i);
                String replaceBeforeUrl = "<img src=\"" + imaUrl + "\" alt=\"dachshund\" width=\"100%\"><br>";
                String replaceAfterUrl = "<img src=\"" + replaceUrl + "\" alt=\"dachshund\" width=\"100%\"><br>";
                htmlContent = htmlContent.replace(replaceBeforeUrl, replaceAfterUrl);
            }
            mRichEditor.setHtml(htmlContent);
        }
    }

    /**
     * 点击手机上面返回事件
     *
     * @return boolean
     */
    @Override
    protected boolean onKeyBack() {
        // Shares the rule of the on-screen back button. Returning true marks the key as handled in
        // either branch.
        String content = mRichEditor.getHtml();
        if (!ListUtils.isNotEmpty(selectImages) && TextUtils.isEmpty(content)) {
            setResult(32);
            finish();
        } else {
            savePopupWindow.showBottom(mLlAll, 0.5f);
        }
        return true;
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_post_article;
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume exists from API 11, hence the version check. resumeTimers applies to
        // all WebViews in the process, so it is paired with pauseTimers in onPause.
        if (mRichEditor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mRichEditor.onResume();
            }
            mRichEditor.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRichEditor != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mRichEditor.onPause();
            }
            mRichEditor.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the editor's WebView when the activity ends.
        clearWebView(mRichEditor);
    }

    /**
     * 清理webView
     *
     * @param webView webView
     */
    final static void clearWebView(WebView webView) {
        // Does nothing for a null view or when called off the main thread.
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Loading a blank page and stopping any load, before the view is torn down, leaves no page
        // work running in the destroyed view.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null) {
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        // The view is detached from its parent before destroy, which is the order the WebView API
        // expects.
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * 保存草稿
     *
     * @param mPostArticleDraft mPostArticleDraft
     * @param draftFrom         1默认，2草稿
     * @param isReplace         1使用替换前富文本内容
     */
    private void saveDraft(PostArticleDraftBean mPostArticleDraft, int draftFrom, int isReplace) {
        // Fills the given bean in place, so the caller's reference sees every change. Fields whose
        // current value is empty are left as they were, so an updated draft keeps its earlier
        // title, content, topics or users.
        PostArticleDraftBean postArticleDraftData = mPostArticleDraft;
        postArticleDraftData.setCreationTime(TimeUtils.getNowMills());
        postArticleDraftData.setType(complexAndQuestion);
        if (User.getUserInfo() != null) {
            if (User.getUserInfo().user != null) {
                postArticleDraftData.setUserId(User.getUserInfo().user.id);
            }
        }

        if (simpleAndSpecialty) {//专业图文
            String title = mEtTitle.getText().toString().trim();
            if (!TextUtils.isEmpty(title)) {
                postArticleDraftData.setTitle(title);
            }
            if (ListUtils.isNotEmpty(mImageItemTitles)) {
                if (mImageItemTitles.get(0) != null) {
                    postArticleDraftData.setThumbnail(mImageItemTitles.get(0).path);
                }
            }
        }
        String htmlContent;
        // isReplace 1 is used after a failed post, when a professional editor may already show
        // uploaded URLs. The draft takes the HTML from before the swap instead.
        if (isReplace == 1 && simpleAndSpecialty) {
            // Applies only to professional mode. In simple mode the editor HTML never holds server
            // URLs, so it is always read directly.
            htmlContent = mReplaceBeforeHtml;
        } else {
            htmlContent = mRichEditor.getHtml();
        }
        if (!TextUtils.isEmpty(htmlContent)) {
            postArticleDraftData.setContent(htmlContent);
        }
        postArticleDraftData.setIsHtml(simpleAndSpecialty);
        if (ListUtils.isNotEmpty(mTopicChosenList)) {//话题
            postArticleDraftData.setTopicList(mTopicChosenList);
        }
        if (ListUtils.isNotEmpty(mUserChosenList)) {//@用户
            postArticleDraftData.setUserList(mUserChosenList);
        }
        // ImageItem fields are copied one by one into cache beans. regainDraft reverses this copy
        // field for field.
        if (ListUtils.isNotEmpty(selectImages)) {//选择图片列表
            List<ImageDraftBean> imageList = new ArrayList<>();
            imageList.clear();
            for (int i = 0; i < selectImages.size(); i++) {
                ImageDraftBean bean = new ImageDraftBean();
                bean.name = selectImages.get(i).name;
                bean.path = selectImages.get(i).path;
                bean.size = selectImages.get(i).size;
                bean.width = selectImages.get(i).width;
                bean.height = selectImages.get(i).height;
                bean.mimeType = selectImages.get(i).mimeType;
                bean.addTime = selectImages.get(i).addTime;
                imageList.add(bean);
            }
            postArticleDraftData.setImageList(imageList);
        }
        // A postType of 1 adds a new draft and 2 updates one. Any other value saves nothing, yet
        // the screen still finishes.
        if (draftFrom == 1) {//说明新增
            //新增草稿到本地
            CacheManager.addPostArticleDraft(postArticleDraftData);
        } else if (draftFrom == 2) {//说明更新
            //更新草稿到本地
            CacheManager.updatePostArticleDraft(postArticleDraftData);
        }
        setResult(32);
        finish();
    }

    /**
     * 恢复草稿
     *
     * @param mPostArticleDraft mPostArticleDraft
     */
    private void regainDraft(PostArticleDraftBean mPostArticleDraft) {
        // Rebuilds the screen from a draft: mode, title, cover, images, topics, users, content and
        // type, then the button state. The stored mode decides which set of views is shown.
        PostArticleDraftBean postArticleDraft = mPostArticleDraft;
        simpleAndSpecialty = postArticleDraft.getIsHtml();
        if (simpleAndSpecialty) {//专业图文
            mIvProfession.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_profession_press));
            mIvSimple.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_simple_normal));
            mRvPhoto.setVisibility(View.GONE);
            mRlEtTitle.setVisibility(View.VISIBLE);
            mVTitleLine.setVisibility(View.VISIBLE);
            mRichEditor.setPlaceholder("请输入正文");

            String thumbnailString = postArticleDraft.getThumbnail();
            // The stored cover is a local path. It is wrapped in an ImageItem so that publishing
            // can compress and upload it like a freshly picked cover.
            if (!TextUtils.isEmpty(thumbnailString) && mImageItemTitles != null) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = thumbnailString;
                mImageItemTitles.add(imageItem);
                Glide.with(this).load(mImageItemTitles.get(0).path)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .into(mIvUploadCover);
            }
            String title = postArticleDraft.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mEtTitle.setText(title);
            }

            // In professional mode the images are restored only into selectImages. The grid stays
            // hidden, so mPhotoList is left alone.
            List<ImageDraftBean> draftImaList = postArticleDraft.getImageList();
            if (ListUtils.isNotEmpty(draftImaList) && selectImages != null && mPhotoList != null) {
                for (int i = 0; i < draftImaList.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.name = draftImaList.get(i).name;
                    imageItem.path = draftImaList.get(i).path;
                    imageItem.size = draftImaList.get(i).size;
                    imageItem.width = draftImaList.get(i).width;
                    imageItem.height = draftImaList.get(i).height;
                    imageItem.mimeType = draftImaList.get(i).mimeType;
                    imageItem.addTime = draftImaList.get(i).addTime;
                    selectImages.add(imageItem);
                }
            }
        } else {//简单图文
            mIvSimple.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_simple_press));
            mIvProfession.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_profession_normal));
            mRvPhoto.setVisibility(View.VISIBLE);
            mRlEtTitle.setVisibility(View.GONE);
            mVTitleLine.setVisibility(View.GONE);
            mRichEditor.setPlaceholder("请输入内容...");

            List<ImageDraftBean> draftImaList = postArticleDraft.getImageList();
            if (ListUtils.isNotEmpty(draftImaList) && selectImages != null && mPhotoList != null) {
                for (int i = 0; i < draftImaList.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.name = draftImaList.get(i).name;
                    imageItem.path = draftImaList.get(i).path;
                    imageItem.size = draftImaList.get(i).size;
                    imageItem.width = draftImaList.get(i).width;
                    imageItem.height = draftImaList.get(i).height;
                    imageItem.mimeType = draftImaList.get(i).mimeType;
                    imageItem.addTime = draftImaList.get(i).addTime;
                    selectImages.add(imageItem);
                }
                mPhotoList.clear();
                for (int i = 0; i < selectImages.size(); i++) {
                    mPhotoList.add(selectImages.get(i).path);
                }
                // The grid is rebuilt the same way as after a picker result, with the tile added
                // for fewer than nine images.
                if (mPhotoList.size() < 9) {
                    addDefaultPhotoSelect();
                } else if (mPhotoList.size() == 9) {
                    defaultPhotoSelect = false;
                }
                mPostArtivlePhotoAdapter.notifyDataSetChanged();
            }
        }

        List<TopicListBean.DataBean> topicList = postArticleDraft.getTopicList();
        if (ListUtils.isNotEmpty(topicList)) {
            // A restored list replaces the list reference, not just its contents. An empty saved
            // list keeps the current one, including any topic from the intent.
            mTopicChosenList = topicList;
        }

        List<UserListBean.DataBean> userList = postArticleDraft.getUserList();
        if (ListUtils.isNotEmpty(userList)) {
            mUserChosenList = userList;
        }

        String content = postArticleDraft.getContent();
        if (!TextUtils.isEmpty(content)) {
            if (mRichEditor != null) {
                mRichEditor.setHtml(content);
            }
        }
        // The draft's type overrides the value read from the intent in initView, and the icon is
        // updated to match.
        complexAndQuestion = postArticleDraft.getType();
        setQuestionStatus();
        setPostArticleButtonStatus();
    }


}
