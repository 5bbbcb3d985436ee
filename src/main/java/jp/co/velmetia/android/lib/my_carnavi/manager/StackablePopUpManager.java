package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 동적으로 원하는 view를 추가하고 리스너를 처리할 수 있는 클래스
 *
 */
public class StackablePopUpManager
{
    private LinearLayout container;                                                         // 아이템의 컨테이너
    private LayoutInflater inflater;                                                         // 그리기 위한 레이아웃 인플레이터
    private int layout;                                                                     // 아이템의 레이아웃

    private OnStackableItemListener onStackableItemListener;                                // 아이템 리스너
    private OnContainerChangedListener onContainerChangedListener;                            // 아이템 등록/삭제 시 호출하는 리스너

    /**
     * OnStackableItemListener 인터페이스 콜백 메소드
     * - onItemDraw : 아이템을 그릴 때 호출하는 메소드
     * - onClick : 아이템을 클릭할 경우 호출하는 메소드
     */
    public interface OnStackableItemListener
    {
        void onItemDraw(StackablePopUpManager manager, View itemView);
        void onClick(StackablePopUpManager manager, View itemView, int position);
    }

    /**
     * OnContainerChangedListener 인터페이스 콜백 메소드
     * - onContainerChanged : 아이템을 등록/삭제할 경우 호출하는 메소드
     */
    public interface OnContainerChangedListener
    {
        void onContainerChanged(StackablePopUpManager manager, ViewGroup viewGroup);
    }

    /**
     * 생성자
     * @param container 아이템들을 등록할 컨테이너
     * @param layout 등록할 레이아웃
     * @param onStackableItemListener 아이템 콜백 메소드 리스너
     */
    public StackablePopUpManager(LinearLayout container, int layout, OnStackableItemListener onStackableItemListener)
    {
        this.onStackableItemListener = onStackableItemListener;
        inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);    // 그리기 위한 인플레이터
        this.container = container;                                                                                        // 아이템들을 등록할 컨테이너
        this.layout = layout;                                                                                            // 아이템의 레이아웃
        // Old children are cleared, so positions start from zero and match indexOfChild.
        if(container.getChildCount() > 0) this.container.removeAllViews();                                                // 컨테이너를 비운다.
        this.container.setOrientation(LinearLayout.VERTICAL);                                                            // 컨테이너 레이아웃을 세로로 설정한다.
        this.container.requestLayout();
    }

    /**
     * 컨테이너에 새로운 아이템 레이아웃을 추가한다.
     */
    public void addPopUpItem()
    {
        if(null == inflater)
            return;

        // Inflated without a parent, so the root layout_* attributes of the item layout are not
        // applied.
        View itemView = inflater.inflate(layout, null, false);                                        // 아이템 레이아웃을 inflating한다.
        if(null == itemView)
            return;

        // Called before the view is attached, so the listener sees it with no parent and no
        // position yet.
        onStackableItemListener.onItemDraw(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener()                                                            // 아이템 클릭 리스너 사용자 정의 리스너로 연결.
        {
            public void onClick(View view)
            {
                // The position is computed at click time, so it reflects items removed after this
                // one was added.
                onStackableItemListener.onClick(StackablePopUpManager.this, view, container.indexOfChild(view));
            }
        });

        container.addView(itemView);                                                                                    // 컨테이너에 등록
        // Caps the parent ScrollView at 50% of the screen height.
        setMaxHeightScrollView(50);                                                                        // 스크롤뷰 사이즈 조절
        if(null != onContainerChangedListener)                                                                            // 사용자 정의 아이템 등록 리스너 호출
            onContainerChangedListener.onContainerChanged(this, container);
    }

    /**
     * 컨테이너에 등록된 아이템을 삭제한다.
     * @param view 등록된 view
     */
    public void removePopUpItem(View view)
    {
        // Only an empty container is skipped. Removing a view that is not a child still triggers
        // the resize and the listener.
        if(container.getChildCount() <= 0)
            return;

        container.removeView(view);
        setMaxHeightScrollView(50);                                                                        // 스크롤뷰 사이즈 조절
        if(null != onContainerChangedListener)                                                                            // 사용자 정의 아이템 삭제 리스너 호출.
            onContainerChangedListener.onContainerChanged(this, container);
    }

    /**
     * 컨테이너에 등록한 아이템을 모두 삭제한다.
     */
    public void removeAllPopUpItem()
    {
        // Unlike add and remove, this neither resizes the ScrollView nor calls
        // OnContainerChangedListener.
        container.removeAllViews();
    }

    /**
     * 컨테이너의 GroupView 높이 설정한다.(예 화면 25%만 사이즈를 가져가게한다)
     * @param percent 설정한 높이의 백분율
     */
    private void setMaxHeightScrollView(final int percent)
    {
        ViewGroup scrollViewGroup = (ViewGroup) container.getParent();
        if(scrollViewGroup instanceof ScrollView)                                        // 부모가 스크롤뷰인 경우에만 사이즈 설정한다.
        {
            final ViewGroup scrollView = scrollViewGroup;
            // Posted so the container height is read on a later main-thread pass, after the child
            // change has been laid out.
            scrollView.post(new Runnable()
            {
                public void run()
                {
                    DisplayMetrics dm = container.getContext().getResources().getDisplayMetrics();    // 화면의 전체 높이를 가져올 예정이다.
                    int currentHeight = container.getHeight();                                // 현재 뷰의 높이
                    float maxSetHeight = (float) dm.heightPixels * ((float) percent / 100.0f);        // 화면 높이의 % 만큼의 높이를 구한다.
                    ViewGroup.LayoutParams viewGroupParams = scrollView.getLayoutParams();
                    // Example: a 1920 px screen at 50% gives 960. A 1200 px container is capped to
                    // 960, and a 400 px container stays 400.
                    viewGroupParams.height = (maxSetHeight < currentHeight) ? (int) maxSetHeight : currentHeight;    // 현재 수치가 설정한 수치보다 크면 설정한 수치를 적용시킨다.
                    scrollView.requestLayout();
                }
            });
        }
    }

    /**
     * 컨테이너에 등록된 View를 가져오는 접근자 메소드
     * @param position 가져오려는 View의 위치
     * @return 컨테이너에 등록된 뷰
     */
    public View getView(int position)
    {
        int childCount = container.getChildCount();
        // Returns null only for a negative position or an empty container. A position at or past
        // the count is passed to getChildAt, which returns null for it.
        if(position >= 0 && childCount > 0)
            return container.getChildAt(position);

        return null;
    }

    /**
     * 컨테이너에 등록된 아이템의 개수
     * @return 컨테이너에 등록된 아이템의 총 개수
     */
    public int getCount()
    {
        return container.getChildCount();
    }

    /**
     * OnContainerChangedListener 설정하는 접근자 메소드
     * @param onContainerChangedListener 등록한/삭제한 경우 호출받는 리스너
     */
    public void setOnContainerChangedListener(OnContainerChangedListener onContainerChangedListener)
    {
        this.onContainerChangedListener = onContainerChangedListener;
    }
}
