/*
 * A settings screen with two switches that each show a toast on every toggle. Turning on the
 * second switch also posts a system notification. The menu button opens the host's navigation
 * drawer.
 */
package kr.hs.emirim.delivery.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import kr.hs.emirim.delivery.MainActivityOriginal;
import kr.hs.emirim.delivery.R;

public class Alram extends Fragment implements View.OnClickListener {
    private View rootView;
    ImageButton theIB1;
    private Switch swc1,swc2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_alram,container,false);

        theIB1 = (ImageButton) rootView.findViewById(R.id.hamburger);
        theIB1.setOnClickListener(this);

        swc1 = (Switch)rootView.findViewById(R.id.switchButton);
        // Toggling shows a long toast for on or off and changes no other state.
        swc1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    Toast.makeText(getActivity(), "알람 설정", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getActivity(), "알람 해제", Toast.LENGTH_LONG).show();
                }
            }
        });

        swc2 = (Switch)rootView.findViewById(R.id.switchButton2);
        swc2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    Toast.makeText(getActivity(), "알람 설정", Toast.LENGTH_LONG).show();

                    // The notification is built only when the switch is turned on, using the
                    // fragment's current activity as context.
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity())
                            .setSmallIcon(android.R.drawable.ic_popup_reminder)
                            .setTicker("Notification")
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_info_details))
                            .setContentTitle("배택배택배")
                            .setContentText("배택배택배 알림 테스트");

                    Notification notification = builder.build();
                    // The notification id is fixed at 1, so turning the switch on again replaces
                    // the posted notification instead of adding a second one.
                    notificationManager.notify(1, notification);
                }else{
                    // Turning the switch off only shows a toast, and any notification already
                    // posted is left in place.
                    Toast.makeText(getActivity(), "알람 해제", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hamburger:
                ((MainActivityOriginal) getActivity()).openDrawer();
                break;
        }

    }


}
