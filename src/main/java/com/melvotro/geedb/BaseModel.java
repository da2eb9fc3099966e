package com.melvotro.geedb;

/**
 * Base model for DB
 */
public class BaseModel {
    /**
     * -1 marks an unsaved instance. ModelDataMapper.save inserts on -1 and updates on any other
     * value.
     */
    @DbField(name = "_id")
    private long _id = -1;
    /**
     * @return id of object or -1 if it is a new instance
     */
    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }
}
