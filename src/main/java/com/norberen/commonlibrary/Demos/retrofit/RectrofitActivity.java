/*
 * A demo screen that starts three Retrofit calls on creation through the shared WallPagerApi
 * client and shows each result in its own view. The bean-list call and the raw-string call each
 * write into a TextView. The bitmap call decodes the response stream, adds the image to list and
 * then advances the ImageView. imageRequest cycles the shown image through the bitmaps collected
 * so far, so nothing is shown until at least one bitmap response has arrived.
 */
package com.norberen.commonlibrary.Demos.retrofit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RectrofitActivity extends AppCompatActivity {

    private TextView tv_retrofit;
    private TextView tv_string;
    private ImageView mImg;
    private TextView tv_rx;
    /**
     * Holds the decoded bitmaps that imageRequest cycles through; it grows by one for each bitmap
     * response that has a body.
     */
    private List<Bitmap> list = new ArrayList<>();
    /**
     * Position of the shown bitmap; it is pre-incremented before use, so with one bitmap the first
     * display computes 1 % 1 = 0.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrofit);
        tv_retrofit = (TextView) findViewById(R.id.tv_retrofit);
        tv_string = (TextView) findViewById(R.id.tv_string);
        mImg = (ImageView) findViewById(R.id.img_wall);
        tv_rx = (TextView) findViewById(R.id.tv_rx);
        // The calls are enqueued asynchronously and their callbacks can come back in any order;
        // imageRequest below runs before any bitmap exists and returns early.
        retrofitRequest();
        stringRequest();
        bitmapRequest();
        imageRequest();
        testFlatmap();
    }

    private void bitmapRequest() {
        Call<ResponseBody> wallBitObservable = WallPagerApi.getInstance()
                .getApiService()
                .getWallBitmap("56d13924aa844dd5b85ced67dc241a0a", "jpg");
        wallBitObservable.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // an error status has no body
                if (response.body() != null) {
                    // BitmapFactory.decodeStream returns null for bytes it cannot decode; that
                    // null is stored and later shown as an empty image.
                    list.add(BitmapFactory.decodeStream(response.body().byteStream()));
                    // Retrofit on Android delivers enqueue callbacks on the main thread, which is
                    // why the views can be updated here directly.
                    imageRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void testFlatmap() {
        WallPagerService apiService = WallPagerApi.getInstance().getApiService();
    }

    private void retrofitRequest() {
        Call<List<WallPagerBean>> wallPagerData = WallPagerApi.getInstance().getApiService().getWallPagerData();
        wallPagerData.enqueue(new Callback<List<WallPagerBean>>() {
            @Override
            public void onResponse(Call<List<WallPagerBean>> call, Response<List<WallPagerBean>> response) {
                List<WallPagerBean> mBeanList = response.body();
                if (mBeanList != null) {
                    // WallPagerBean has no toString of its own, so this shows each entry's class
                    // name and hash rather than its fields.
                    tv_retrofit.setText(mBeanList.toString());
                }
            }
            @Override
            public void onFailure(Call<List<WallPagerBean>> call, Throwable t) {

            }
        });
    }

    public void stringRequest() {
        Call<String> wallPagerString = WallPagerApi.getInstance().getApiService().getWallPagerString();
        wallPagerString.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A failed status gives a null body, which leaves the TextView empty.
                tv_string.setText(response.body());
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    public void imageRequest() {
        // nothing to cycle through yet
        if (list.isEmpty()) {
            return;
        }
        // Wraps around the list: with 3 bitmaps the index goes 0 → 1 → 2 → 0, so the first call
        // after a second bitmap arrives shows element 1.
        index = ++index % list.size();
        Bitmap bitmap = list.get(index);
        mImg.setImageBitmap(bitmap);
    }



}
