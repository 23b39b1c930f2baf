<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the story server's stories.php (puzzle-tales.example); served by stubs/serve.sh. -->
<stories>
	<story>
		<id>101</id>
		<title>Η κλειδωμένη βιβλιοθήκη</title>
		<intro>Το βιβλίο χάθηκε από μια κλειδωμένη βιβλιοθήκη. Το κλειδί το είχαν μόνο ο Άρης _ampersand_ η Ζωή, και ο Άρης έλειπε σε ταξίδι. Ποιος πήρε το βιβλίο;</intro>
		<answer>Η Ζωή, η μόνη που είχε κλειδί και ήταν στην πόλη.</answer>
		<fullimage>images/case1.png</fullimage>
		<category>Εύκολες Ιστορίες</category>
		<author>Σ. Π.</author>
		<pubDate>2014-05-10 18:30:00</pubDate>
	</story>
	<story>
		<id>102</id>
		<title>Η βρεγμένη ομπρέλα</title>
		<intro>Ο Κώστας είπε ότι δεν βγήκε όλο το απόγευμα, ενώ έβρεχε. Η ομπρέλα του στην πόρτα έσταζε ακόμα. Λέει την αλήθεια;</intro>
		<answer>Όχι: η ομπρέλα που στάζει δείχνει ότι μόλις γύρισε από τη βροχή.</answer>
		<fullimage>images/case2.png</fullimage>
		<category>Εύκολες Ιστορίες</category>
		<pubDate>2014-05-11 09:15:00</pubDate>
	</story>
</stories>
