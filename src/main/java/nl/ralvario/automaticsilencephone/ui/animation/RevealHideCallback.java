package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.View;

import io.codetail.a.f;

class RevealHideCallback implements f {
    final AddItemPreDrawListener owner;

    RevealHideCallback(AddItemPreDrawListener addItemPreDrawListener) {
        owner = addItemPreDrawListener;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        owner.owner.fab.setVisibility(View.GONE);
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
