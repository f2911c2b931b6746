/*
 * ORMLite DAO for course items whose create also inserts the item's sentences and distractors. It
 * does this through two child DAOs built on the same connection. The item row goes in first. Then
 * each child gets its item back-reference set and is inserted one by one.
 */
package data.dao;

import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.Distractor;
import com.mivirio.iknow.model.Sentence;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;

public final class CourseItemDao extends BaseDaoImpl<CourseItem,Long>
{
	public final Dao<Sentence,Long> sentenceDao;
	public final Dao<Distractor,Long> distractorDao;

	public CourseItemDao(ConnectionSource connection) throws SQLException
	{
		super(connection, CourseItem.class);
		sentenceDao = DaoManager.createDao(connection, Sentence.class);
		distractorDao = DaoManager.createDao(connection, Distractor.class);
	}

	@Override
	public int create(CourseItem item) throws SQLException
	{
		// The item is inserted before its children so that it exists when they point to it.
		int res = super.create(item);
		Collection<Sentence> s = item.sentences;
		// A null or empty collection skips that child type entirely.
		if (s != null && !s.isEmpty())
		{
			for (Sentence sentence : s)
			{
				// The back-reference is set on each child before its insert, so a caller need not
				// set it.
				sentence.item = item;
				sentenceDao.create(sentence);
			}
		}
		Collection<Distractor> d = item.distractors;
		if (d != null && !d.isEmpty())
		{
			for (Distractor distractor : d)
			{
				distractor.item = item;
				distractorDao.create(distractor);
			}
		}
		// The returned count covers the item row only, not the children.
		return res;
	}
}
