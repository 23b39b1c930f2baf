/*
 * Shows one story on the activity's detail views (title, category and description) and wires an
 * answer button that, when clicked, puts the answer in place of the description and hides itself.
 */
package com.braverex.stories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class StoryView {

	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView categoryTextView;
	private Story story;

	View.OnClickListener showAnswer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			descriptionTextView.setText(story.getAnswer());
			v.setVisibility(View.INVISIBLE);

		}
	};
	private MysteryStoriesActivity act;

	public StoryView() {

	}

	public StoryView(MysteryStoriesActivity act, Story story) {
		super();
		this.act = act;
		this.story = story;
		titleTextView = (TextView) act.findViewById(R.id.storyTitleTextView);
		titleTextView.setText(story.getTitle());
		categoryTextView = (TextView) act.findViewById(R.id.categorytextVIew);
		categoryTextView.setText(story.getCategory());
		descriptionTextView = (TextView) act
				.findViewById(R.id.storyDescriptionTextView);

		descriptionTextView.setText(story.getDescription());

		ImageView answer = (ImageView) act.findViewById(R.id.answerButton);
		answer.setOnClickListener(showAnswer);
		// Made visible again because these views are looked up by id on the activity and the
		// listener may have hidden the button for an earlier story.
		answer.setVisibility(View.VISIBLE);
		

	}

}
