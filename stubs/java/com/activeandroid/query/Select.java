// Stand-in for the ActiveAndroid ORM's query builder start: new Select().from(SomeModel.class) gives a From
// on which where/orderBy/execute are called.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
