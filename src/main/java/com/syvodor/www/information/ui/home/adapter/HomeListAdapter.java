/*
 * Feeds a RecyclerView home list that mixes news items (Information) and ads (NativeResponse) in
 * one Object list. Which rows are ads is known only from adPositions, a set of list indexes that
 * callers fill through addAdPosition and empty through clearAdPositions. getItemType and bindItem
 * both consult that set, so it must agree with the data list at every position. getItemType picks
 * one of nine view types: for an ad, from its template type or picture count; for a news item,
 * from its category code and then its image count. createItemViewHolder inflates the matching
 * layout into a holder that caches its child views, and bindItem fills that holder from the model,
 * loading images with Picasso.
 */
package com.syvodor.www.information.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.Information;
import com.syvodor.www.information.bean.InformationImage;
import com.syvodor.www.information.util.DateUtils;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * The element type is Object because the list holds both Information and NativeResponse items.
 * context, inflater and getData are inherited from the base adapter, and the methods below rely on
 * them.
 */
public class HomeListAdapter extends BaseRecyclerViewAdapter<Object, BaseViewHolder> {

    /**
     * Holds the image list parsed from whichever item's listImgs JSON was parsed last. Both
     * getItemType and bindItem write it, so it describes only that item.
     */
    private List<InformationImage> listImages;

    /**
     * View type ids are returned by getItemType and matched in createItemViewHolder and in both
     * switches of bindItem. Each must be distinct. Being final ints with constant initializers,
     * they are compile-time constants and so can serve as case labels.
     */
    private final int leftImgType = 1;

    private final int bottomImgType = 2;

    private final int bottomThreeImgType = 3;

    private final int bottomGifType = 4;

    private final int jokeType = 5;

    private final int videoType = 6;

    /**
     * There are three ad types. adType and adBigType share ADHolder but inflate different layouts,
     * while ad2Type uses the three-image AD2Holder.
     */
    private final int adType = 7;

    private final int ad2Type = 8;

    private final int adBigType = 9;

    /**
     * A raw TreeSet of the list indexes that hold ads. contains(position) autoboxes the int, so
     * entries must be Integers, which addAdPosition ensures. Each entry must index a
     * NativeResponse in the data list, and every other index must hold an Information, or the
     * casts in getItemType and bindItem fail.
     */
    private TreeSet adPositions = new TreeSet();

    public HomeListAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    /**
     * Adding an index that is already present leaves the set unchanged, so repeated calls add
     * nothing; the log line prints the resulting size. Stored indexes do not move when the data
     * list changes, so they stay correct only while items keep their places.
     */
    public void addAdPosition(int adPosition) {
        adPositions.add(adPosition);
        LogUtil.verbose(adPositions.size() + "--------------------");
    }

    /**
     * If the data list is reloaded without this, old ad indexes would make getItemType and
     * bindItem cast news items to NativeResponse.
     */
    public void clearAdPositions() {
        if (adPositions != null) {
            adPositions.clear();
        }
    }

    /**
     * Returns the live set, not a copy, so any change a caller makes to it changes how rows are
     * typed and bound.
     */
    public TreeSet getAdPositions() {
        return adPositions;
    }

    /**
     * Maps a view type to its layout and holder; an unknown type falls back to the left-image
     * layout. adBigType reuses ADHolder, so its big-image layout must supply the same title,
     * source and image ids, or those fields are left null.
     */
    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        if (viewType == leftImgType) {
            return new LeftImgViewHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_left_img_right_text, parent, false));
        }
        if (viewType == bottomImgType) {
            return new BottomImgViewHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_top_text_bottom_img, parent, false));
        }
        if (viewType == bottomThreeImgType) {
            return new BottomThreeImgViewHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_top_text_bottom_img_three, parent, false));
        }
        if (viewType == bottomGifType) {
            return new BottomGifViewHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_top_text_bottom_img_gif, parent, false));
        }
        if (viewType == jokeType) {
            return new JokeViewHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_joke, parent, false));
        }
        if (viewType == videoType) {
            return new VideoHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_video, parent, false));
        }
        if (viewType == adType) {
            return new ADHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_ad, parent, false));
        }
        if (viewType == ad2Type) {
            return new AD2Holder(inflater
                    .inflate(R.layout.item_recyclerview_information_ad_three_img, parent, false));
        }
        if (viewType == adBigType) {
            return new ADHolder(inflater
                    .inflate(R.layout.item_recyclerview_information_ad_img_big, parent, false));
        }
        return new LeftImgViewHolder(inflater
                .inflate(R.layout.item_recyclerview_information_left_img_right_text, parent, false));
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Object model, int position) {
        // The same adPositions check that getItemType uses decides here whether the model is
        // cast to NativeResponse or to Information. If the set and the data list get out of step,
        // the cast fails with a ClassCastException.
        if (adPositions.contains(position)) {
            NativeResponse adModel = (NativeResponse) model;
            // Stores the ad on the row view, so code that holds only the view can get the ad back
            // with getTag.
            viewHolder.itemView.setTag(adModel);
            // Runs on every bind, so the call repeats whenever a recycled or scrolled-back row
            // shows the same ad again.
            adModel.recordImpression(viewHolder.itemView);

            // Switches on the holder's view type, which getItemType derived from this same ad, so
            // the holder cast in each case matches the layout that was inflated.
            switch (viewHolder.getItemViewType()) {
                case adType:
                    ADHolder holder = (ADHolder) viewHolder;

                    // Template ads are read through AdIndependentList getters: the title, the
                    // brand from getAdBrandName, and images from the template content map. The
                    // NativeResponse brand and image getters are not used for them.
                    if (adModel instanceof AdIndependentList) {
                        AdIndependentList independentList = (AdIndependentList) adModel;
                        holder.titleView.setText(independentList.getTitle());
                        holder.sourceView.setText(independentList.getAdBrandName());

                        if (independentList.getTemplateContent().size() > 0) {
                            // TemplateImageUtil reduces the whole template map to a single URL for
                            // this row's one image slot.
                            String imgUrl = TemplateImageUtil.getTemplateImage(independentList.getTemplateContent());
                            Picasso.with(context).load(imgUrl).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder.imageView);
                        }
                    } else {
                        holder.titleView.setText(adModel.getTitle());
                        holder.sourceView.setText(adModel.getBrandName());

                        // An SDK ad with no image URL gets the default drawable set directly, so a
                        // recycled row does not keep the previous ad's picture.
                        if (!TextUtils.isEmpty(adModel.getImageUrl())) {
                            Picasso.with(context).load(adModel.getImageUrl()).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder.imageView);
                        } else {
                            holder.imageView.setImageResource(R.drawable.ic_information_default_img);
                        }
                    }
                    break;
                case ad2Type:
                    AD2Holder holder2 = (AD2Holder) viewHolder;

                    if (adModel instanceof AdIndependentList) {
                        AdIndependentList independentList = (AdIndependentList) adModel;
                        holder2.titleView.setText(independentList.getTitle());
                        holder2.sourceView.setText(independentList.getAdBrandName());

                        // Up to three template values are loaded into the three image views in map
                        // iteration order.
                        if (independentList.getTemplateContent().size() > 0) {
                            // Copying the map values into a list lets index i line up with image
                            // view i. An empty URL at some index leaves that view as it was.
                            List<String> imgUrls = new ArrayList<>();
                            imgUrls.addAll(independentList.getTemplateContent().values());

                            List<ImageView> imageViews = new ArrayList<>();
                            imageViews.add(holder2.image1View);
                            imageViews.add(holder2.image2View);
                            imageViews.add(holder2.image3View);

                            if (imgUrls.size() > 0) {
                                for (int i = 0; i < imgUrls.size(); i++) {
                                    if (!TextUtils.isEmpty(imgUrls.get(i))) {
                                        Picasso.with(context).load(imgUrls.get(i)).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(imageViews.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        holder2.titleView.setText(adModel.getTitle());
                        holder2.sourceView.setText(adModel.getBrandName());

                        // getItemType only picks this type for a non-template ad when
                        // getMultiPicUrls has exactly three entries, so indexes 0 to 2 exist.
                        Picasso.with(context).load(adModel.getMultiPicUrls().get(0)).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder2.image1View);
                        Picasso.with(context).load(adModel.getMultiPicUrls().get(1)).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder2.image2View);
                        Picasso.with(context).load(adModel.getMultiPicUrls().get(2)).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder2.image3View);
                    }

                    break;
                case adBigType:
                    ADHolder holder3 = (ADHolder) viewHolder;

                    // Only template ads can reach this type, because getItemType returns
                    // adBigType only for template type 2.
                    if (adModel instanceof AdIndependentList) {
                        AdIndependentList independentList = (AdIndependentList) adModel;
                        holder3.titleView.setText(independentList.getTitle());
                        holder3.sourceView.setText(independentList.getAdBrandName());

                        if (independentList.getTemplateContent().size() > 0) {
                            String imgUrl = TemplateImageUtil.getTemplateImage(independentList.getTemplateContent());
                            // The big default drawable is used as placeholder and error image
                            // because this layout shows one large picture.
                            Picasso.with(context).load(imgUrl).placeholder(R.drawable.ic_information_big_default).error(R.drawable.ic_information_big_default).into(holder3.imageView);
                        }
                    }

                    break;
            }
        } else {
            // Every index not in adPositions is cast to Information; a model of any other type
            // throws here.
            Information info = (Information) model;
            // This row's own images: getItemType may have parsed another row's since.
            listImages = new Gson().fromJson(info.getListImgs(), new TypeToken<List<InformationImage>>() {
            }.getType());
            switch (viewHolder.getItemViewType()) {
                case leftImgType:

                    LeftImgViewHolder holder = (LeftImgViewHolder) viewHolder;

                    holder.titleView.setText(info.getTitle());
                    holder.sourceView.setText(info.getSourceName());

                    // A zero read count shows a random number from 0 to 9, drawn again on every
                    // bind. Any other count n shows 3n + 207, so 5 reads display 222. Each news
                    // case below repeats this rule.
                    if (info.getReadTimes() == 0) {
                        holder.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    // Scales the creation time by 1000, from seconds to milliseconds. The 1000L
                    // makes the product long, so a value such as 1,500,000,000 does not overflow
                    // int when multiplied.
                    holder.dateTimeView.setText(DateUtils.format(info.getGmtCreate() * 1000L));

                    // Counts up to 9999 are shown exactly; 10000 or more shows the fixed label
                    // 1w+.
                    if (info.getCommentTimes() < 10000) {
                        holder.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder.commentCountView.setText("1w+");
                    }

                    // In this layout a top status of 1 shows the top icon and hides the whole
                    // comment area. Any other value shows the comment area instead.
                    if (info.getTopStatus() == 1) {
                        holder.topIconView.setVisibility(View.VISIBLE);
                        holder.commentLayout.setVisibility(View.GONE);
                    } else {
                        holder.topIconView.setVisibility(View.GONE);
                        holder.commentLayout.setVisibility(View.VISIBLE);
                    }

                    // Only the first parsed image is used. With a null or empty list, the default
                    // drawable is set directly so a recycled row does not keep an old picture.
                    if (listImages != null && listImages.size() > 0) {
                        Picasso.with(context).load(listImages.get(0).getImg()).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder.imageView);
                    } else {
                        holder.imageView.setImageResource(R.drawable.ic_information_default_img);
                    }

                    break;

                case bottomImgType:

                    BottomImgViewHolder holder2 = (BottomImgViewHolder) viewHolder;

                    holder2.titleView.setText(info.getTitle());
                    holder2.sourceView.setText(info.getSourceName());
                    holder2.dateTimeView.setText(DateUtils.format(info.getGmtCreate() * 1000L));
                    if (info.getReadTimes() == 0) {
                        holder2.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder2.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    if (info.getCommentTimes() < 10000) {
                        holder2.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder2.commentCountView.setText("1w+");
                    }

                    // getCategoryCode must not be null here or equals throws. This case is
                    // normally reached through the YOUKANTOU_IMAGES_ESSAY code, so the funny
                    // branch only applies if the mapping in getItemType changes.
                    if (info.getCategoryCode().equals("YOUKANTOU_IMAGES_FUNNY")) {
                        holder2.playView.setVisibility(View.VISIBLE);
                    } else {
                        holder2.playView.setVisibility(View.GONE);
                    }

                    // Here the top icon is toggled alone; this layout has no comment area to hide.
                    if (info.getTopStatus() == 1) {
                        holder2.topIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder2.topIconView.setVisibility(View.GONE);
                    }

                    // Only the first image is shown. The big default drawable covers loading and
                    // errors, while the small default is used when there is no image at all.
                    if (listImages != null && listImages.size() > 0) {
                        Picasso.with(context).load(listImages.get(0).getImg()).placeholder(R.drawable.ic_information_big_default).error(R.drawable.ic_information_big_default).into(holder2.imageView);
                    } else {
                        holder2.imageView.setImageResource(R.drawable.ic_information_default_img);
                    }

                    break;

                case bottomThreeImgType:

                    BottomThreeImgViewHolder holder3 = (BottomThreeImgViewHolder) viewHolder;

                    holder3.titleView.setText(info.getTitle());
                    holder3.sourceView.setText(info.getSourceName());
                    holder3.dateTimeView.setText(DateUtils.format(info.getGmtCreate() * 1000L));
                    if (info.getReadTimes() == 0) {
                        holder3.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder3.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    if (info.getCommentTimes() < 10000) {
                        holder3.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder3.commentCountView.setText("1w+");
                    }

                    if (info.getTopStatus() == 1) {
                        holder3.topIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder3.topIconView.setVisibility(View.GONE);
                    }

                    // A non-empty list is enough to enter this branch, but it reads indexes 1 and
                    // 2. The branch is only safe because getItemType picks this type only when
                    // the list has at least three entries.
                    if (listImages != null && listImages.size() > 0) {
                        Picasso.with(context).load(listImages.get(0).getImg()).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder3.image1View);
                        Picasso.with(context).load(listImages.get(1).getImg()).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder3.image2View);
                        Picasso.with(context).load(listImages.get(2).getImg()).placeholder(R.drawable.ic_information_default_img).error(R.drawable.ic_information_default_img).into(holder3.image3View);
                    } else {
                        holder3.image1View.setImageResource(R.drawable.ic_information_default_img);
                        holder3.image2View.setImageResource(R.drawable.ic_information_default_img);
                        holder3.image3View.setImageResource(R.drawable.ic_information_default_img);
                    }
                    break;

                case bottomGifType:

                    BottomGifViewHolder holder4 = (BottomGifViewHolder) viewHolder;

                    holder4.titleView.setText(info.getTitle());
                    holder4.sourceView.setText(info.getSourceName());
                    holder4.dateTimeView.setText(DateUtils.format(info.getGmtCreate() * 1000L));
                    if (info.getReadTimes() == 0) {
                        holder4.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder4.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    if (info.getCommentTimes() < 10000) {
                        holder4.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder4.commentCountView.setText("1w+");
                    }

                    if (info.getTopStatus() == 1) {
                        holder4.topIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder4.topIconView.setVisibility(View.GONE);
                    }

                    // The first image URL is loaded through Picasso into the GifImageView, with
                    // the big default drawable as placeholder.
                    if (listImages != null && listImages.size() > 0) {
                        Picasso.with(context).load(listImages.get(0).getImg()).placeholder(R.drawable.ic_information_big_default).error(R.drawable.ic_information_big_default).into(holder4.gifImageView);
                    } else {
                        holder4.gifImageView.setImageResource(R.drawable.ic_information_default_img);
                    }

                    break;

                case jokeType:

                    JokeViewHolder holder5 = (JokeViewHolder) viewHolder;

                    // Joke rows show only the text from getListComment plus the two counts. Title,
                    // source, date, top icon and image are not set for them.
                    holder5.contentView.setText(info.getListComment());

                    if (info.getReadTimes() == 0) {
                        holder5.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder5.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    if (info.getCommentTimes() < 10000) {
                        holder5.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder5.commentCountView.setText("1w+");
                    }

                    break;
                case videoType:

                    VideoHolder holder6 = (VideoHolder) viewHolder;

                    // Video rows set the title, counts, top icon and a cover image, but no source
                    // or date.
                    holder6.titleView.setText(info.getTitle());
                    if (info.getReadTimes() == 0) {
                        holder6.readCountView.setText(new Random().nextInt(10) + "");
                    } else {
                        holder6.readCountView.setText((3 * info.getReadTimes() + 207) + "");
                    }

                    if (info.getCommentTimes() < 10000) {
                        holder6.commentCountView.setText(info.getCommentTimes() + "");
                    } else {
                        holder6.commentCountView.setText("1w+");
                    }

                    if (info.getTopStatus() == 1) {
                        holder6.topIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder6.topIconView.setVisibility(View.GONE);
                    }

                    if (listImages != null && listImages.size() > 0) {
                        Picasso.with(context).load(listImages.get(0).getImg()).placeholder(R.drawable.ic_information_big_default).error(R.drawable.ic_information_big_default).into(holder6.imageView);
                    } else {
                        holder6.imageView.setImageResource(R.drawable.ic_information_default_img);
                    }
                    break;
            }
        }
    }

    /**
     * Ad rows are typed from the ad itself. News rows are typed from their category code first and
     * their parsed image count second.
     */
    @Override
    protected int getItemType(int position) {
        // The base result is discarded; the type returned comes only from the checks below.
        super.getItemType(position);

        if (adPositions.contains(position)) {
            // Reads the model straight from the data list, so adPositions must already contain
            // this index before the row is laid out.
            NativeResponse adModel = (NativeResponse) getData().get(position);

            if (adModel instanceof AdIndependentList) {
                AdIndependentList independentList = (AdIndependentList) adModel;
                // Template type 4 gives ad2Type and template type 2 gives adBigType; any other
                // template type falls through to adType. A template ad never reaches the
                // multi-picture check, because that check is the else branch.
                switch (independentList.getTemplateType()) {
                    case 4:
                        return ad2Type;
                    case 2:
                        return adBigType;
                }

            } else if (adModel.getMultiPicUrls() != null) {
                if (adModel.getMultiPicUrls().size() == 3) {
                    return ad2Type;
                }
            }

            return adType;
        } else {
            // Like the ad branch, this cast relies on the index being absent from adPositions.
            Information model = (Information) getData().get(position);

            // the parsed images choose the layout below
            Gson gson = new Gson();
            Type listImageListType = new TypeToken<List<InformationImage>>() {
            }.getType();
            // listImages is a single shared field, overwritten on every getItemType call.
            // Layout and prefetch ask for the types of several positions before binding one, so
            // bindItem parses its own item's images again rather than reading these.
            listImages = gson.fromJson(model.getListImgs(), listImageListType);

            // The category code wins over the image count: a YOUKANTOU_IMAGES_ESSAY item with five
            // images is still bottomImgType. A switch on a String throws NullPointerException when
            // the code is null.
            switch (model.getCategoryCode()) {
                case "YOUKANTOU_ESSAY_JOKE":
                    return jokeType;
                case "YOUKANTOU_IMAGES_ESSAY":
                    return bottomImgType;
                //humor gif
                case "YOUKANTOU_IMAGES_FUNNY":
                    return bottomGifType;
                case "YOUKANTOU_NEWS_VIDEO":
                    return videoType;
            }

            // An uncategorised item with a null list or fewer than three images gets the
            // left-image row, and one with three or more gets the three-image row. For example, 2
            // images give leftImgType and 4 give bottomThreeImgType, which shows only the first
            // three.
            if (listImages != null) {
                if (listImages.size() < 3) {
                    return leftImgType;
                } else {
                    return bottomThreeImgType;
                }
            } else {
                return leftImgType;
            }
        }
    }

    /**
     * Caches the views of the left-image, right-text layout once per holder, so binding does no
     * findViewById lookups. commentLayout is hidden for rows whose top status is 1.
     */
    public class LeftImgViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView dateTimeView;
        TextView readCountView;
        TextView commentCountView;
        ImageView imageView;
        ImageView topIconView;
        RelativeLayout commentLayout;

        public LeftImgViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            dateTimeView = (TextView) itemView.findViewById(R.id.dateTime);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            topIconView = (ImageView) itemView.findViewById(R.id.ivTop);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.commentView);
        }
    }

    /**
     * Holder for the single image under the text. playView is shown only for the
     * YOUKANTOU_IMAGES_FUNNY category.
     */
    public class BottomImgViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView dateTimeView;
        TextView readCountView;
        TextView commentCountView;
        ImageView imageView;
        ImageView playView;
        ImageView topIconView;

        public BottomImgViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            dateTimeView = (TextView) itemView.findViewById(R.id.dateTime);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            playView = (ImageView) itemView.findViewById(R.id.play);
            topIconView = (ImageView) itemView.findViewById(R.id.ivTop);
        }
    }

    /**
     * Holder for three images under the text. It is used only when at least three images were
     * parsed.
     */
    public class BottomThreeImgViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView dateTimeView;
        TextView readCountView;
        TextView commentCountView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        ImageView topIconView;

        public BottomThreeImgViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            dateTimeView = (TextView) itemView.findViewById(R.id.dateTime);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
            image1View = (ImageView) itemView.findViewById(R.id.image1);
            image2View = (ImageView) itemView.findViewById(R.id.image2);
            image3View = (ImageView) itemView.findViewById(R.id.image3);
            topIconView = (ImageView) itemView.findViewById(R.id.ivTop);
        }
    }

    /**
     * Holder whose image slot is a GifImageView found under the same image id as the other
     * layouts.
     */
    public class BottomGifViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        TextView dateTimeView;
        TextView readCountView;
        TextView commentCountView;
        GifImageView gifImageView;
        ImageView playView;
        ProgressBar progressView;
        ImageView topIconView;

        public BottomGifViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            dateTimeView = (TextView) itemView.findViewById(R.id.dateTime);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
            gifImageView = (GifImageView) itemView.findViewById(R.id.image);
            playView = (ImageView) itemView.findViewById(R.id.play);
            progressView = (ProgressBar) itemView.findViewById(R.id.progress);
            topIconView = (ImageView) itemView.findViewById(R.id.ivTop);
        }
    }

    /**
     * Holder for text-only joke rows; there are no title or image views.
     */
    public class JokeViewHolder extends BaseViewHolder {
        TextView contentView;
        TextView readCountView;
        TextView commentCountView;

        public JokeViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
        }
    }

    /**
     * Holder for video rows: a title, counts, a cover image and the top icon.
     */
    public class VideoHolder extends BaseViewHolder {
        TextView titleView;
        TextView readCountView;
        TextView commentCountView;
        ImageView imageView;
        ImageView topIconView;

        public VideoHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            readCountView = (TextView) itemView.findViewById(R.id.readCount);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCount);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            topIconView = (ImageView) itemView.findViewById(R.id.ivTop);
        }
    }

    /**
     * Shared by adType and adBigType, so both ad layouts must contain the title, source and image
     * ids.
     */
    public class ADHolder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        ImageView imageView;

        public ADHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Three-image ad holder. bindItem fills image1 to image3 from the template map or from
     * getMultiPicUrls.
     */
    public class AD2Holder extends BaseViewHolder {
        TextView titleView;
        TextView sourceView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;

        public AD2Holder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            image1View = (ImageView) itemView.findViewById(R.id.image1);
            image2View = (ImageView) itemView.findViewById(R.id.image2);
            image3View = (ImageView) itemView.findViewById(R.id.image3);
        }
    }
}
