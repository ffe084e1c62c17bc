// Stand-in for BadgeView 1.1.x (q.rorbin.badgeview): a number badge bound to a view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    /** A Gravity value, such as Gravity.TOP | Gravity.START. */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** 0 hides the badge; above 99 it reads "99+". */
    Badge setBadgeNumber(int badgeNumber);
}
