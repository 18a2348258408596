/*
 * Title-bar view that inflates a layout holding a back image and a title text into itself, then
 * applies the title text, text colour, back-button drawable and back-button visibility read from
 * the CustomTitleBar styleable attributes. The one- and two-argument constructors chain into the
 * three-argument one, so attributes are read once per instance; setTitle can replace the text
 * afterwards.
 */
package com.norberen.ishuyin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.ishuyin.R;

/**
 * 自定义ActionBar
 */
public class CustomTitleBar extends FrameLayout
{
    private Context mContext;
    private TextView title;
    private ImageView leftButton;

    public CustomTitleBar(@NonNull Context context)
    {
        this(context, null);
    }

    public CustomTitleBar(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Set before initView because initView inflates with it; the back listener also checks it
        // to finish the hosting Activity.
        mContext = context;
        // Must run before the attribute block, since that block writes into the title and
        // leftButton views found here.
        initView();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);

        if (attributes != null)
        {
            // 标题, 标题颜色, 左按钮资源, 左按钮是否显示
            String titleText = attributes.getString(R.styleable.CustomTitleBar_title_text);
            // A colour of 0 stands for "not set", so the layout's own text colour is kept whenever
            // the attribute resolves to 0.
            int titleColor = attributes.getColor(R.styleable.CustomTitleBar_title_text_color, 0);
            int leftButtonId = attributes.getResourceId(R.styleable.CustomTitleBar_left_button_drawable, -1);
            boolean leftButtonVisiable = attributes.getBoolean(R.styleable.CustomTitleBar_left_button_visible, true);

            // Recycling here is fine because every value needed has already been copied into
            // locals.
            attributes.recycle();
            if (!TextUtils.isEmpty(titleText))
            {
                title.setText(titleText);
            }
            if (titleColor != 0)
            {
                title.setTextColor(titleColor);
            }
            // The finish-on-click listener is only installed when no drawable attribute is given;
            // with a custom drawable this class gives the button no click action.
            if (leftButtonId != -1)
            {
                leftButton.setImageResource(leftButtonId);
            } else
            {
                leftButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mContext instanceof Activity)
                        {
                            Activity currentActivity = (Activity) mContext;
                            currentActivity.finish();
                        }
                    }
                });
            }
            if (!leftButtonVisiable)
            {
                leftButton.setVisibility(View.GONE);
            }
        }
    }

    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.action_bar, this, true);
        leftButton = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String s){
        title.setText(s);
    }

}
