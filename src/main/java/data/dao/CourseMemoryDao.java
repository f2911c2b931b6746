/*
 * Course DAO that inserts the course and then saves its attached memory record. It uses
 * createOrUpdate, so an existing memory row is updated rather than duplicated.
 */
package data.dao;

import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.CourseMemory;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class CourseMemoryDao extends BaseDaoImpl<Course,Long>
{
	public final Dao<CourseMemory,Long> memoryDao;

	public CourseMemoryDao(ConnectionSource connection) throws SQLException
	{
		super(connection, Course.class);
		memoryDao = DaoManager.createDao(connection, CourseMemory.class);
	}

	@Override
	public int create(Course course) throws SQLException
	{
		int res = super.create(course);
		CourseMemory memory = course.courseMemory;
		// A course without memory is inserted alone.
		if (memory != null)
		{
			memoryDao.createOrUpdate(memory);
		}
		// The returned count reflects only the course insert.
		return res;
	}
}
