/*
 * Re-applies the Preparator under a key to a weakly held target on each update, looking the key up
 * anew so the current locale is used; once the target is collected it does nothing and reports
 * inactive.
 */
package noise.app;

import java.lang.ref.WeakReference;

import noise.tools.Active;
import noise.tools.Updateable;

class PreparationUpdater implements Updateable, Active{
    WeakReference <Object> weakTarget;
    String key;

    public PreparationUpdater(Object target, String key){
        weakTarget=new WeakReference<Object>(target);
        this.key=key;
    }

    public void update(){
        Object target=weakTarget.get();
        if (target==null) return;
        Object o=Loc.o(key);
        if (o instanceof Preparator){
            ((Preparator) o).prepare(target);
        }
    }

    public boolean active(){
        Object target=weakTarget.get();
        return target!=null;
    }
}
